/*
 * Lays out a list of (label, icon resource) menu entries as ViewPager pages of five entries each,
 * and sends a tap on an entry to a screen chosen by its index in the full list. instantiateItem
 * builds one LinearLayout per page from createItemView. That method inflates an entry through
 * createItemLayout, tags it with its absolute index and attaches the shared click handler. The
 * entry at index 2 also supplies the badge TextView that setBadgeText updates, so badge calls only
 * take effect after page 0 has been instantiated. The fromFundProduct flag picks between two sets
 * of click event names.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.FundMyHoldProductsActivity;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity;
import com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.FundTransferFromActivity;
import com.elveza.android.fund.ui.FundBadgeView;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public class FundMenuAdapter extends PagerAdapter {
    /**
     * Also matches the divisor in createItemLayout's width, which is written as a literal 5, so
     * the two must change together.
     */
    private static final int ITEMS_PER_PAGE = 5;
    private Context context;
    private ArrayList<Pair<String, Integer>> items;
    /**
     * Stays null until the entry at index 2 is built; case 2 of the click handler and setBadgeText
     * both read it.
     */
    private TextView badgeText;//第三个入口的Badge
    private FundBadgeView badgeView;
    /**
     * When true, click events use the names starting with jjcp, otherwise those starting with
     * trade.
     */
    private boolean fromFundProduct = false;

    public FundMenuAdapter(Context context,
                           ArrayList<Pair<String, Integer>> items) {
        this.context = context;
        this.items = items;
    }

    public FundMenuAdapter(Context context,
                           ArrayList<Pair<String, Integer>> items, boolean fromFundProduct) {
        this.context = context;
        this.items = items;
        this.fromFundProduct = fromFundProduct;
    }

    public int getCount() {
        // Rounded-up division: 8 items give 2 pages, 5 items give 1 page, 3 items give 1 page.
        return (items.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        int count = items.size();
        // The page layout keeps LinearLayout's default horizontal orientation, so a page's entries
        // sit side by side.
        LinearLayout linearLayout = new LinearLayout(context);
        // Page 0 starts at item 0 and page 1 at item 5; the loop stops at the end of the page or
        // the last item of the list.
        int end = Math.min(count, (position + 1) * ITEMS_PER_PAGE);
        for (int i = position * ITEMS_PER_PAGE; i < end; i++) {
            LinearLayout child = createItemView(i);
            linearLayout.addView(child);
        }
        container.addView(linearLayout);
        return linearLayout;
    }

    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 创建布局
     */
    public LinearLayout createItemLayout() {
        // Produces the bare entry container only; createItemView fills in the icon, label, tag and
        // click handler.
        Resources res = context.getResources();
        // Inflated without a parent, so the layout params of the XML root are dropped and replaced
        // just below.
        LinearLayout linearLayoutFrance = (LinearLayout) (LayoutInflater
                .from(context).inflate(R.layout.f_layout_trade_menu, null));
        // Each entry is one fifth of the screen width, so five entries fill a page; on a
        // 1080-pixel-wide screen each is 216 pixels wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                res.getDisplayMetrics().widthPixels / 5,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutFrance.setLayoutParams(params);
        linearLayoutFrance.setPadding(0, 0, 0,
                res.getDimensionPixelSize(R.dimen.dip_15));
        linearLayoutFrance.setOrientation(LinearLayout.VERTICAL);
        linearLayoutFrance.setBackgroundResource(R.drawable.bg_item_click_grey);
        linearLayoutFrance.setGravity(Gravity.CENTER);
        return linearLayoutFrance;
    }

    /**
     * 设置Badge提示文字，为空或"0"时隐藏
     */
    public void setBadgeText(String flag) {
        // Assumes badgeText is already set, which happens only when instantiateItem builds the
        // entry at index 2; a value such as "3" is shown as is.
        if (flag == null || flag.equals("") || flag.equals("0")) {
            badgeText.setVisibility(View.GONE);
        } else {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText(flag);
        }
    }

    private LinearLayout createItemView(int position) {
        Pair<String, Integer> pair = items.get(position);
        LinearLayout linearLayoutFrance = createItemLayout();
        // The tag holds the index in the whole list, not within the page, so one click handler can
        // tell all entries apart; the entry at index 5 is the first one on page 1.
        linearLayoutFrance.setTag(position);
        ImageView imageView = (ImageView) linearLayoutFrance
                .findViewById(R.id.iv);
        imageView.setImageResource(pair.second);
        TextView textView = (TextView) linearLayoutFrance.findViewById(R.id.tv);
        textView.setText(pair.first);
        if (position == 2) {//第三个入口的“Badge”提示
            badgeText = (TextView) linearLayoutFrance.findViewById(R.id.zhb);
        }
        linearLayoutFrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                // Only the Integer tags set in createItemView go on to the switch; any other tag
                // ends the click with no action.
                if (object == null || !(object instanceof Integer))
                    return;
                int index = (Integer) object;
                Intent intent = null;
                // Indices 0 to 7 each open their own screen; any index past 7 leaves intent null
                // and the tap does nothing.
                switch (index) {
                    case 0:// 买入
                        EventLogger.logClick(context, fromFundProduct ? "jjcp.btn.buy" : "trade.btn.buy");
                        intent = new Intent(context,
                                FundTradePurchaseMainActivity.class);
                        break;
                    case 1:// 卖出
                        EventLogger.logClick(context, fromFundProduct ? "jjcp.btn.sell" : "trade.btn.sell");
                        intent = new Intent(context, FundRedemptionActivity.class);
                        break;
                    case 2:
                        // The target depends on the badge's state at tap time: with the badge
                        // showing, the held-products screen opens with extra from=4; otherwise the
                        // named activity opens with the mobile API URL. This entry logs no click
                        // event.
                        if (badgeText.getVisibility() == View.VISIBLE) {
                            intent = new Intent(context, FundMyHoldProductsActivity.class);
                            intent.putExtra("from", 4);
                        } else {
                            intent = new Intent();
                            // Activities in other modules are addressed by a class-name string, so
                            // a rename there is not caught at compile time.
                            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("commonurl", UrlConfig.getMobileApiUrl());
                        }
                        break;
                    case 3:// 定期定额
                        EventLogger.logClick(context, fromFundProduct ? "jjcp.btn.regular" : "trade.btn.regular");
                        intent = new Intent();
                        intent.setClassName(context,
                                "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
                        break;
                    case 4:// 查询
                        EventLogger.logClick(context, fromFundProduct ? "jjcp.btn.query" : "trade.btn.query");
                        intent = new Intent();
                        intent.setClassName(context,
                                "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        intent.putExtra("html5type", 4);
                        break;
                    case 5:// 撤单
                        EventLogger.logClick(context, fromFundProduct ? "jjcp.btn.repeal" : "trade.btn.repeal");
                        intent = new Intent();
                        intent.setClassName(context,
                                "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        intent.putExtra("html5type", 4);
                        // The same html5type is set again inside a Bundle together with Statu;
                        // putExtras merges the bundle into the intent's extras, so the intent ends
                        // up with both keys.
                        Bundle bunle = new Bundle();
                        bunle.putInt("html5type", 4);
                        bunle.putInt("Statu", 7);
                        intent.putExtras(bunle);
                        break;
                    case 6:// 转换
                        EventLogger.logClick(context, fromFundProduct ? "jjcp.btn.zh" : "trade.btn.zh");
                        intent = new Intent(context,
                                FundTransferFromActivity.class);
                        break;
                    case 7:// 分红
                        EventLogger.logClick(context, fromFundProduct ? "jjcp.btn.fh" : "trade.btn.fh");
                        intent = new Intent(context,
                                FundDividendMainActivity.class);
                        break;
                    default:
                        intent = null;
                        break;
                }
                if (intent != null) {
                    // The context is notified before the new screen starts, but only if it
                    // implements GoBackListener; any other context just starts the activity.
                    if (context instanceof GoBackListener)
                        ((GoBackListener) context).setGoBack();
                    context.startActivity(intent);
                }
            }
        });
        return linearLayoutFrance;
    }
}
