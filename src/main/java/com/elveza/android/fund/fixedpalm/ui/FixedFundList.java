/*
 * Renders a scrolling list of fixed-term fund cards, one per FixedFundAssetsFundData, each with a
 * header and a nested ListView of holdings. setFixedFundInfo builds or reuses FundItemHolder rows
 * by index, binds a fresh HoldFundAdapter to each, sizes each nested list through
 * setContainerHeight and trims surplus rows from the end. A HoldFundAdapter shows at most two
 * holdings. When a fund has more, a footer row opens FundFixedFundSellDetailActivity with the
 * whole fund. Sell buttons route through this view's onClick to the SellClickListener, which must
 * be registered with setOnSellClickListener before an enabled button is pressed.
 */
package com.elveza.android.fund.fixedpalm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundSellDetailActivity;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FixedFundList extends ScrollView implements View.OnClickListener {
    /**
     * Row height in dp. dpToPx converts it, so at a density of 1.5 each row is 45 * 1.5 + 0.5 = 68
     * px after truncation.
     */
    public static final int ITEM_HEIGHT = 45;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    private Dialog dialog;
    private LinearLayout tipLayout;
    /**
     * One holder per shown fund, in the same order as the fund views appended to contentView, so
     * index i in setFixedFundInfo maps to fundList entry i.
     */
    private ArrayList<FundItemHolder> itemHolders = new ArrayList<>();
    private SellClickListener sellListener;
    private final String titleLabelOne = "我持有的理财产品到期一览";
    private final String titleLabelTwo = "定期宝余额明细";
    private final String titleLabelThree = "基金产品";
    private final String titleLabelFour = "债商理财产品";
    /**
     * Resolved once in init and used by setDateColor for a date that falls on today.
     */
    private int redColor = 0;

    public FixedFundList(Context context) {
        super(context);
        init(context);
    }

    public FixedFundList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FixedFundList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. It inflates the base layout as this ScrollView's single
     * child, so every fund row is added to contentView rather than to this view.
     */
    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (LinearLayout) inflater.inflate(R.layout.view_fixedfundlist, null);
        addView(contentView);

        tipLayout = contentView.findViewById(R.id.lltiptext);
        redColor = context.getResources().getColor(R.color.myassert_color_red);
    }

    /**
     * Pushes a Bundle whose back2 entry names the hosting context's class onto ActivityBackStack.
     * The footer click calls it right after starting the sell detail screen.
     */
    private void recordBackTarget() {
        Bundle args = new Bundle();
        args.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(args);
    }

    /**
     * Binds fundList to the rows, reusing existing holders by position and inflating new ones only
     * for positions at or beyond itemHolders.size(). Example: with 3 holders and 5 funds, holders
     * 0 to 2 are rebound and two are created. With 5 holders and 2 funds, holders 0 and 1 are
     * rebound and holders 4 then 3 are removed. An empty list removes every row and hides
     * tipLayout.
     */
    public void setFixedFundInfo(final ArrayList<FixedFundAssetsFundData> fundList) {
        FundItemHolder itemHolder;
        int i;

        for (i = 0; i < fundList.size(); i++) {
            if (i >= itemHolders.size()) {
                itemHolder = new FundItemHolder();
                itemHolder.itemView = this.inflater.inflate(R.layout.view_fixedfundinfo, null);
                itemHolder.fundNameText = itemHolder.itemView.findViewById(R.id.tv_fixedfund_fundname_fundcode);
                itemHolder.container = itemHolder.itemView.findViewById(R.id.listview_container);
                itemHolder.holdList = itemHolder.itemView.findViewById(R.id.listview_myAssets);
                itemHolder.emptyView = itemHolder.itemView.findViewById(R.id.textView_noFund);
                itemHolder.upLayout = itemHolder.itemView.findViewById(R.id.data_up_layout);
                itemHolder.alertText = itemHolder.itemView.findViewById(R.id.myassert_alerter_text);
                itemHolder.unitAccText = itemHolder.itemView.findViewById(R.id.tv_fixedfund_wfsy_qrnh);
                itemHolder.totalVolText = itemHolder.itemView.findViewById(R.id.view_fixdfund_dqkq_cyzfe);
                itemHolder.navDateText = itemHolder.itemView.findViewById(R.id.tv_fixedfund_date);
                // This text size override applies only when the first value from
                // DeviceUtil.getScreenMetrics is 640. Other screens keep the layout's size.
                if (DeviceUtil.getScreenMetrics(this.context)[0] == 640) {
                    itemHolder.navDateText.setTextSize(11);
                }
                itemHolder.sumProfitText = itemHolder.itemView.findViewById(R.id.view_fixedfund_fdsy);
                itemHolder.headLayout = itemHolder.itemView.findViewById(R.id.myassert_head_layout);

                // Decided only when the holder is created. More than two holdings gets a footer
                // row, which HoldFundAdapter counts as an extra row in getTotalHeight.
                if (fundList.get(i).getHoldFundList().size() > 2) {
                    itemHolder.footView = this.inflater.inflate(R.layout.view_fixedfundinfo_footview, null);
                    itemHolder.moreText = itemHolder.footView.findViewById(R.id.fixedfundinfo_more);
                    itemHolder.moreText.setText(
                            Html.fromHtml("<font color='#2D496E'><u>" + "点此查看更多" + "</u></font>"));
                    itemHolder.holdList.addFooterView(itemHolder.footView);
                }

                this.itemHolders.add(itemHolder);
                this.contentView.addView(itemHolder.itemView);
            } else {
                itemHolder = this.itemHolders.get(i);
            }

            // A new adapter on every call, so each rebind takes that fund's first two holdings
            // afresh.
            itemHolder.adapter = new HoldFundAdapter(fundList.get(i));
            itemHolder.fundNameText
                    .setText(fundList.get(i).getFundName() + "(" + fundList.get(i).getFundCode() + ")");
            itemHolder.unitAccText
                    .setText("每万份收益:" + fundList.get(i).getUnitAcc() + "  7日年化:" + fundList.get(i).getAnnual7D() + "%");

            itemHolder.totalVolText.setText(Html.fromHtml(fundList.get(i).getTotalVol()));

            itemHolder.navDateText.setText(fundList.get(i).getNavdateFormat());
            itemHolder.sumProfitText.setText(fundList.get(i).getSumProfit());

            itemHolder.holdList.setAdapter(itemHolder.adapter);

            // Copied to a final local because the anonymous listener cannot capture the changing
            // loop variable. The listener reads fundList when clicked, so it sees any later change
            // to that list.
            final int index = i;
            itemHolder.headLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    EventLogger.logClick(context, "dqb.sell.body.detail");
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(fundList.get(index).getFundCode());
                    fundInfo.setName(fundList.get(index).getFundName());
                    FundNavigator.FundDetailNavigator.startFundDetail(context, fundInfo);
                }
            });
            if (itemHolder.footView != null) {
                final int position = i;
                itemHolder.footView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FundFixedFundSellDetailActivity.class);
                        // Passes the whole fund, not just the two shown holdings, to the detail
                        // screen. The cast needs the fund bean to implement Serializable.
                        intent.putExtra("FixedFundAssetsFundData", (Serializable) fundList.get(position));
                        context.startActivity(intent);
                        recordBackTarget();
                    }
                });
            }

            // Runs after setAdapter so the height comes from the adapter just bound.
            setContainerHeight(itemHolder);

            // Only the final fund card shows the colour legend for the expiry dates.
            if (i == fundList.size() - 1) {
                itemHolder.alertText.setVisibility(View.VISIBLE);
                itemHolder.alertText.setText(Html.fromHtml(
                        "到期日：" + "<font color=#ff0000>" + "红色" + "</font>" + "表示到期, " + "<font color=#ff6600>" + "橙色"
                                + "</font>" + "表示即将到期。"));
            }

        }

        if (this.itemHolders.size() > fundList.size()) {
            // Walk backwards so removing entries does not skip any
            for (i = this.itemHolders.size() - 1; i >= fundList.size(); i--) {
                itemHolder = this.itemHolders.get(i);
                this.contentView.removeView(itemHolder.itemView);
                this.itemHolders.remove(itemHolder);
            }
        }

        if (fundList.size() > 0)
            tipLayout.setVisibility(View.VISIBLE);
        else
            tipLayout.setVisibility(View.GONE);
    }

    /**
     * Counts fund cards currently shown, not holdings.
     */
    public int getCount() {
        return this.itemHolders.size();
    }

    /**
     * Receives the holding attached to a pressed sell button, as dispatched by onClick.
     */
    public interface SellClickListener {
        public void onSellClick(FixedFundAssetsFundHoldData fixedFundAssetsFundHoldData);
    }

    /**
     * Removes every fund row, so the next setFixedFundInfo call inflates all holders, with their
     * footers, anew.
     */
    public void reset() {
        for (FundItemHolder itemHolder : this.itemHolders) {
            this.contentView.removeView(itemHolder.itemView);
        }
        this.itemHolders.clear();
    }

    /**
     * Recomputes heights and redraws each nested list from the data its adapter already holds. It
     * does not reload fund data.
     */
    public void refreshList() {
        for (FundItemHolder holder : this.itemHolders) {
            setContainerHeight(holder);
            holder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A ListView inside a ScrollView does not size itself to its rows, so the container gets an
     * explicit height. For three or more holdings that is three rows (two holdings plus the
     * footer), e.g. 3 * 68 = 204 px at density 1.5.
     */
    private void setContainerHeight(FundItemHolder holder) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container
                .getLayoutParams();
        params.height = holder.adapter.getTotalHeight();
        holder.container.setLayoutParams(params);
    }

    /**
     * Caches the views of one fund card so rebinding avoids repeated findViewById calls.
     */
    class FundItemHolder {
        View itemView;
        TextView fundNameText;
        LinearLayout container;
        ListView holdList;
        HoldFundAdapter adapter;
        RelativeLayout emptyView;
        LinearLayout upLayout;
        TextView alertText;
        TextView unitAccText;
        TextView totalVolText;
        TextView navDateText;
        TextView sumProfitText;
        View footView;
        TextView moreText;
        LinearLayout headLayout;

    }

    class HoldFundAdapter extends BaseAdapter {
        private List<FixedFundAssetsFundHoldData> holdFunds = new ArrayList<>();
        private boolean hasMoreFunds = false;

        /**
         * Keeps at most the first two holdings, and hasMoreFunds records that more exist. Example:
         * five holdings give a count of 2 with hasMoreFunds true, two give 2 with it false, and
         * none give 0.
         */
        public HoldFundAdapter(FixedFundAssetsFundData fundData) {
            List<FixedFundAssetsFundHoldData> holdFundsList = new ArrayList<>();
            if (fundData.getHoldFundList().size() > 2) {
                holdFundsList.add(fundData.getHoldFundList().get(0));
                holdFundsList.add(fundData.getHoldFundList().get(1));
                hasMoreFunds = true;
            } else {
                holdFundsList.addAll(fundData.getHoldFundList());
                hasMoreFunds = false;
            }
            holdFunds = holdFundsList;
        }

        /**
         * Height in px of every row the list will show, counting the footer when hasMoreFunds is
         * set. Zero holdings give 0.
         */
        public int getTotalHeight() {
            int count = holdFunds.size();
            if (hasMoreFunds) {
                count = count + 1;
            }
            int pxItemHeight = dpToPx(ITEM_HEIGHT);
            return count * pxItemHeight;
        }

        /**
         * Adds 0.5 before the int cast to round to the nearest pixel instead of truncating.
         */
        private int dpToPx(int dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) ((double) dp * density + 0.5);
        }

        @Override
        public int getCount() {
            return holdFunds.size();
        }

        @Override
        public Object getItem(int position) {
            return holdFunds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one holding row, reusing convertView's HoldItemViewHolder. The share, tip and date
         * all take the colour from getAllowRedemptDateColor. The tip text is picked by comparing
         * that colour with the yellow and red resources, and any other colour gets the third
         * label.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldItemViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_my_fixedfundassets, null);
                holder = new HoldItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HoldItemViewHolder) convertView.getTag();
            }

            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) holder.itemBackground
                    .getLayoutParams();
            // Row height is forced to ITEM_HEIGHT so it matches the per-row height getTotalHeight
            // used for the container.
            itemLayoutParams.height = dpToPx(ITEM_HEIGHT);
            holder.itemBackground.setLayoutParams(itemLayoutParams);

            FixedFundAssetsFundHoldData holdData = holdFunds.get(position);

            int colorID = holdData.getAllowRedemptDateColor(context);
            holder.shareText.setText(DisplayFormatUtil.formatTwoDecimalsSafe(holdData.getAvailVol()));
            holder.shareText.setTextColor(colorID);

            if (colorID == context.getResources().getColor(R.color.myassert_color_yellow)) {
                holder.tipsText.setText("即将到期");
            } else if (colorID == context.getResources().getColor(R.color.myassert_color_red)) {
                holder.tipsText.setText("已到期");
            } else {
                holder.tipsText.setText("未到期");
            }
            holder.tipsText.setTextColor(colorID);
            holder.dateText.setText(holdData.getAllowRedemptDateFormat());
            holder.dateText.setTextColor(colorID);
            if (DeviceUtil.getScreenMetrics(context)[0] == 640) {
                holder.dateText.setTextSize(12);
            }

            holder.sellButton.setText(holdData.allowRedempt() ? "卖出" : "预约卖出");
            // A holding with available volume exactly "0", or flagged canNotOperate, gets the
            // disabled look and no listener. Clearing the listener matters because a recycled view
            // may carry one from an enabled row.
            if (holdData.getAvailVol().equals("0") || holdData.canNotOperate()) {
                holder.sellButton.setBackgroundResource(R.drawable.fund_list_buy_disable);
                holder.sellButton.setTextColor(context.getResources().getColor(R.color.fund_list_buy_disable));
                holder.sellButton.setOnClickListener(null);
            } else {
                holder.sellButton.setBackgroundResource(R.drawable.button_normal_fundpurchase_list);
                holder.sellButton.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.sellButton.setOnClickListener(FixedFundList.this);
            }
            // Tagged even when disabled. onClick reads this tag to know which holding was pressed.
            holder.sellButton.setTag(holdData);

            // Every row starts with the middle background, so a recycled row does not keep a
            // bottom one.
            holder.itemBackground.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);

            // With a footer, the footer ends the card, so no row gets the bottom background.
            // Without one, the last row does: row 0 of one holding, or row 1 of two.
            if (hasMoreFunds) {
                return convertView;
            } else if (holdFunds.size() == 1) {
                holder.itemBackground.setBackgroundResource(R.drawable.bg_appointment_list_bottom_normal);
            } else if (holdFunds.size() == 2 && position == 1) {
                holder.itemBackground.setBackgroundResource(R.drawable.bg_appointment_list_bottom_normal);
            }

            return convertView;
        }

        private class HoldItemViewHolder {
            LinearLayout itemBackground;
            TextView shareText;
            TextView dateText;
            TextView sellButton;
            TextView tipsText;

            public HoldItemViewHolder(View convertView) {
                itemBackground = (LinearLayout) convertView.findViewById(R.id.item_background);
                shareText = (TextView) convertView.findViewById(R.id.tv_sharehold);
                dateText = (TextView) convertView.findViewById(R.id.tv_dateopen);
                sellButton = (TextView) convertView.findViewById(R.id.button_sell);
                tipsText = (TextView) convertView.findViewById(R.id.tv_tips);
            }

        }

        class HoldItemData {
            private FixedFundAssetsFundHoldData holdData;
            private String label;

            public FixedFundAssetsFundHoldData getHoldData() {
                return this.holdData;
            }

            public String getLabel() {
                return this.label;
            }

            public HoldItemData(FixedFundAssetsFundHoldData holdData) {
                this.holdData = holdData;
            }
        }
    }

    /**
     * Acts only on the sell button id. getView sets this listener on enabled sell buttons only,
     * and the holding comes from the view's tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_sell) {
            FixedFundAssetsFundHoldData holdData = (FixedFundAssetsFundHoldData) v.getTag();
            sellListener.onSellClick(holdData);
        }
    }

    public void setOnSellClickListener(SellClickListener listener) {
        sellListener = listener;
    }

    /**
     * Always two decimals, e.g. 3.456 becomes 3.46.
     */
    private String formatAmount(double value) {
        return new DecimalFormat("#0.00").format(value);
    }

    /**
     * Uses fewer decimals as the volume grows: two below 1,000,000, one below 10,000,000, and none
     * from there up. Example: 1234567.89 becomes 1234567.9.
     */
    private String formatVolume(double vol) {
        DecimalFormat format;
        if (vol < 1000000) {
            format = new DecimalFormat("#0.00");
        } else if (vol >= 1000000 && vol < 10000000) {
            format = new DecimalFormat("#0.0");
        } else {
            format = new DecimalFormat("#0");
        }
        return format.format(vol);
    }

    /**
     * Uses the same stepped precision as formatVolume but with thresholds of 100,000 and
     * 1,000,000, applied to the absolute value so negatives step the same way. A small loss such
     * as -0.004 formats as -0.00, and the minus is stripped to give 0.00.
     */
    private String formatProfit(double profit) {
        boolean isPositive = profit > 0;
        profit = Math.abs(profit);
        DecimalFormat format;
        if (profit < 100000) {
            format = new DecimalFormat("#0.00");
        } else if (profit >= 100000 && profit < 1000000) {
            format = new DecimalFormat("#0.0");
        } else {
            format = new DecimalFormat("#0");
        }

        String result = format.format(isPositive ? profit : -profit);
        if (result.equals("-0.00")) {
            result = result.substring(1);
        }
        return result;
    }

    /**
     * Colours dateText by whole days until dateStr (yyyy-MM-dd). The same day gives redColor, the
     * next day gives the yellow colour, and any other distance leaves the colour unchanged.
     */
    @SuppressWarnings("deprecation")
    private void setDateColor(TextView dateText, String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Formatting today and parsing it back drops the time of day, so both dates start at
        // midnight and the division gives whole days.
        String today = dateFormat.format(Calendar.getInstance().getTime());
        try {
            Date todayDate = dateFormat.parse(today);
            Date date = dateFormat.parse(dateStr);
            long distance = (date.getTime() - todayDate.getTime()) / (1000 * 60 * 60 * 24);
            if (distance == 0) {
                dateText.setTextColor(redColor);
            } else if (distance == 1) {
                dateText.setTextColor(context.getResources().getColor(R.color.myassert_color_yellow));
            }
        } catch (ParseException e) {
            // An unparsable dateStr leaves the colour as it was.
            e.printStackTrace();
        }

    }

}
