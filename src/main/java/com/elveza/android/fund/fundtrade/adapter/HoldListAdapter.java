/*
 * Shows a user's fund holdings in a RecyclerView, with one extra footer row after the last
 * holding. The count is the list size plus one, and the last position always maps to the footer
 * type. Binding and click wiring for holding rows go to a shared FundTipsViewBinder. A click logs
 * an event that depends on the host activity, records the return page, and then opens a native
 * detail screen or a web page depending on the holding's subtype. sortList reorders the shared
 * list in place with one of three comparators and refreshes the view.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.hold.FundBaseAccountAssetsActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity;
import com.elveza.android.fund.fundtrade.bean.FundSummary;
import com.elveza.android.fund.fundtrade.bean.HoldDetail;
import com.elveza.android.fund.fundtrade.bean.HoldZhbDetail;
import com.elveza.android.fund.fundtrade.util.FundTipsViewBinder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HoldListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view-type constants are also read by HoldViewHolder to decide which subviews to look up.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOT = 2;
    /**
     * Stored by reference, so sortList reorders the caller's list too.
     */
    private List<FundSummary> holdList ;
    private Context context;
    private FundTipsViewBinder helper;
    public HoldListAdapter(Context context, List<FundSummary> holdList) {
        this.context = context;
        this.holdList = holdList;
        this.helper = new FundTipsViewBinder(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        HoldViewHolder holdViewHolder;
        // The footer and item layouts both get a HoldViewHolder. Only the item type looks up its
        // subviews, so a footer holder's fields stay null.
        if(viewType == VIEW_TYPE_FOOT) {
            try {
                View view = LayoutInflater.from(context).inflate(R.layout.f_hold_foot_item, parent, false);
                holdViewHolder = new HoldViewHolder(view, viewType);
            } catch (Exception ex) {
                View view = LayoutInflater.from(context).inflate(R.layout.f_hold_foot_item, parent, false);
                holdViewHolder = new HoldViewHolder(view, viewType);
            }
        }else{
            try {
                View view = LayoutInflater.from(context).inflate(R.layout.f_hold_list_item, parent, false);
                holdViewHolder = new HoldViewHolder(view, viewType);
            } catch (Exception ex) {
                View view = LayoutInflater.from(context).inflate(R.layout.f_hold_list_item, parent, false);
                holdViewHolder = new HoldViewHolder(view, viewType);
            }
        }
        return holdViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer position is not bound; only holding rows get data and a click listener.
        if(getItemViewType(position) == VIEW_TYPE_ITEM) {
            final FundSummary item = holdList.get(position);
            HoldViewHolder holdViewHolder = (HoldViewHolder) viewHolder;
            //绑定数据
            helper.bindItem(holdViewHolder, item, position);
            //添加点击事件
            helper.setListener(new FundTipsViewBinder.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Drops taps that come too quickly after the previous one, which stops the
                    // detail screen opening twice.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    FundSummary itemInfo = holdList.get(position);
                    FundLogger.debug("--->" + position);
                    // Records the return page before starting the next activity, so that screen
                    // can find its way back to this one.
                    recordReturnPage();
                    Fund fi = new Fund();
                    fi.setmFundCode(itemInfo.getFundCode());
                    fi.setmFundName(itemInfo.getFundName());
                    // Only these two host activities log an analytics event, each with its own
                    // event key. Other hosts navigate without logging.
                    if (context instanceof FundHoldShowActivity) {
                        EventLogger.logContextEvent(context, "jjcp.ccdp", "5", fi.getmFundCode());
                    } else if (context instanceof FundBaseAccountAssetsActivity) {
                        EventLogger.logContextEvent(context, "jjcp.combo.jcasset.cpdetail", "5", fi.getmFundCode());
                    }
                    Intent i = new Intent();
                    // A HoldDetail opens the native detail activity with the Fund as an extra. A
                    // HoldZhbDetail opens a web page whose URL carries the fund code as pfId and
                    // the bank account number as bkAccNo. Any other subtype records the return
                    // page but opens nothing. The context is cast to Activity, so the adapter must
                    // be created with an Activity.
                    if (itemInfo instanceof HoldDetail) {
                        i.setClassName(context, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
                        i.putExtra("fund", fi);
                        ((Activity) context).startActivity(i);
                    } else if (itemInfo instanceof HoldZhbDetail) {
                        i.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        i.putExtra("commonurl", UrlConfig.getPropertyUrl() + "?pfId=" + itemInfo.getFundCode() + "&bkAccNo=" + ((HoldZhbDetail) itemInfo).getBankAccountNo());
                        ((Activity) context).startActivity(i);
                    }
                }
            });
        }

    }



    @Override
    public int getItemViewType(int position) {
        // With three holdings the count is 4: positions 0 to 2 are items and position 3 is the
        // footer. When the count is 0, every position is treated as a footer.
        if(getItemCount() > 0) {
            if (position == getItemCount() - 1) {
               return VIEW_TYPE_FOOT;
            }
            return VIEW_TYPE_ITEM;
        }else{
            return VIEW_TYPE_FOOT;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list has no footer, so the list shows nothing at all.
        if(holdList == null || holdList.size() == 0) {
            return 0;
        }
        return holdList.size() + 1;
    }


    // 按持仓额降序排列
    private class AmountComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            return compareByAmount((FundSummary) o1, (FundSummary) o2);
        }

        public int compareByAmount(FundSummary o1, FundSummary o2) {
            if (o1.getTotalAmountDouble() < o2.getTotalAmountDouble()) {
                return 1;
            } else if (o1.getTotalAmountDouble() > o2.getTotalAmountDouble()) {
                return -1;
            } else {
                // 若持仓额大小一样，则按基金代码升序排列
                return o1.getFundCode().compareTo(o2.getFundCode());
            }
        }

    }

    // 按盈亏降序排列
    public class ProfitComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            return compareByProfit((FundSummary) o1, (FundSummary) o2);
        }

        /**
         * Orders by profit, largest first, and breaks ties by ascending fund code so the order
         * stays stable between sorts.
         */
        public int compareByProfit(FundSummary o1, FundSummary o2) {
            if (o1.getFdProfitDouble() < o2.getFdProfitDouble()) {
                return 1;
            } else if (o1.getFdProfitDouble() > o2.getFdProfitDouble()) {
                return -1;
            } else {
                // 若盈亏大小一样，则按基金代码升序排列
                return o1.getFundCode().compareTo(o2.getFundCode());
            }
        }
    }

    // 按基金代码升序排列
    public class FundCodeComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            return compareByFundCode((FundSummary) o1, (FundSummary) o2);
        }

        public int compareByFundCode(FundSummary o1, FundSummary o2) {
            return o1.getFundCode().compareTo(o2.getFundCode());
        }

    }

    /**
     * Type 0 sorts by amount, 1 by profit and 2 by fund code. Any other value keeps the order but
     * still refreshes the list.
     */
    public void sortList(int type) {
        if (type == 0) {
            // 按持仓额降序排列
            Collections.sort(holdList, new AmountComparator());
        } else if (type == 1) {
            // 按盈亏降序排列
            Collections.sort(holdList, new ProfitComparator());
        } else if (type == 2) {
            // 按基金代码升序排列
            Collections.sort(holdList, new FundCodeComparator());
        }
        notifyDataSetChanged();
    }


    /**
     * Exposes the shared binder so the host can use the same FundTipsViewBinder the adapter binds
     * rows with.
     */
    public FundTipsViewBinder getHelper() {
        return helper;
    }

    /**
     * 记录返回页面参数
     */
    public void recordReturnPage() {
        // Pushes the host's class name under "back2" onto ActivityBackStack, which the next screen
        // can use to return here.
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
