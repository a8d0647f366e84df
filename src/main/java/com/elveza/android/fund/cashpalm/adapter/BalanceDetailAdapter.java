/*
 * Displays one row per cash balance entry and then a single footer row. The adapter reports
 * balances.size() + 1 items, and getItemViewType marks the index just past the last balance as the
 * footer. Tapping a balance row expands its action panel and collapses any other. The shared
 * selectedPosition field tracks which row is open, and bind() reads it for every row. Each action
 * button (fund detail, charge, withdraw, transfer) is enabled or greyed from the bean's flags or
 * the formatted available volume. On a click, a button records the current screen through
 * goBack(), then starts the next screen and logs an event. Amounts pass through formatAmount,
 * which truncates them to two decimals, before comma formatting.
 */
package com.elveza.android.fund.cashpalm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity;
import com.elveza.android.fund.cashpalm.activity.withdraw.FundCashWithdrawMethodActivity;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceDetailBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.math.BigDecimal;
import java.util.List;

public class BalanceDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type code for the footer row. Balance rows use the default type from super, which is 0, so
     * the two types never collide.
     */
    public static final int VIEW_TYPE_FOOTER = 1;
    /**
     * Adapter position of the row whose action panel is expanded, or -1 when none is. Every
     * BalanceViewHolder reads it while binding and changes it on a row tap.
     */
    private int selectedPosition = -1;
    private Context context;
    /**
     * The caller's list is held by reference, so the item count and the bound data follow whatever
     * that list holds at the time.
     */
    private List<FundCashBalanceDetailBean> balances;
    private OnPositionSelectedListener listener;
    /**
     * Used only to scroll a newly expanded row into view.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public BalanceDetailAdapter(Context context, List<FundCashBalanceDetailBean> balances, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.context = context;
        this.balances = balances;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个返回VIEW_TYPE_FOOTER
        if (position + 1 == balances.size() + 1) {
            return VIEW_TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    /**
     * 创建ViewHoder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is built in code rather than inflated. It is a 14dp help-link TextView with
        // 15dp left and top margins and a 70dp bottom margin.
        if (viewType == VIEW_TYPE_FOOTER) {
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.f_c19));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DisplayFormatUtil.dpToPx(context, 15), DisplayFormatUtil.dpToPx(context, 15), 0, DisplayFormatUtil.dpToPx(context, 70));
            textView.setLayoutParams(params);
            textView.setText("了解未付收益和结转规则");

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The help page address is built from the shared help base URL. It is opened
                    // through the ad/URL navigator, with an empty string and null as the other
                    // arguments.
                    String url = FundApiUrls.helpMobUrl + "m/q_539.html";
                    FundNavigator.AdPageNavigator.openAdOrUrl(context, "", url, null);
                }
            });

            return new FooterViewHolder(textView);
        } else {
            // Balance rows inflate the item layout with attachToRoot false, because RecyclerView
            // attaches the view itself. The cast matches the ViewGroup parameter of the
            // BalanceViewHolder constructor.
            return new BalanceViewHolder((ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_cash_detail_list_item, parent, false));
        }
    }

    /**
     * 向ViewHoder里面填数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer's text and click handler are set once at creation, so binding does nothing
        // for it.
        if (holder instanceof FooterViewHolder) {
            ;
        } else if (holder instanceof BalanceViewHolder) {
            ((BalanceViewHolder) holder).bind(position, balances.get(position));
        }
    }

    /**
     * 获取列表的大小
     */
    @Override
    public int getItemCount() {
        // The extra slot is the footer. An empty balance list still yields one item, the footer
        // alone.
        return balances.size() + 1;
    }

    /**
     * 余额的Item的ViewHolder的实现
     */
    public class BalanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views of one balance row. The whole row is the click target that expands or collapses
         * the action panel, while the four buttons get new listeners on every bind because each
         * listener captures that bind's bean.
         */
        public final TextView fundName;
        public final TextView fundCode;
        public final TextView totalVolume;
        public final TextView availableVolume;
        public final TextView unpaidProfit;
        public final View divider;
        public final LinearLayout detailPanel;
        public final TextView chargeButton;
        public final TextView drawButton;
        public final TextView transferButton;
        public final TextView detailButton;

        public BalanceViewHolder(ViewGroup itemView) {
            super(itemView);
            fundName = (TextView) itemView.findViewById(R.id.name);
            fundCode = (TextView) itemView.findViewById(R.id.code);
            totalVolume = (TextView) itemView.findViewById(R.id.TotalVol);
            availableVolume = (TextView) itemView.findViewById(R.id.AvailableVol);
            unpaidProfit = (TextView) itemView.findViewById(R.id.UnPaid);
            divider = itemView.findViewById(R.id.blank);
            detailPanel = (LinearLayout) itemView.findViewById(R.id.perform);
            chargeButton = (TextView) itemView.findViewById(R.id.charge);
            drawButton = (TextView) itemView.findViewById(R.id.draw);
            transferButton = (TextView) itemView.findViewById(R.id.transfer);
            detailButton = (TextView) itemView.findViewById(R.id.detail);
            itemView.setOnClickListener(this);
        }

        /**
         * Only ever called with a real balance index, since footer holders are filtered out in
         * onBindViewHolder.
         */
        public void bind(int position, final FundCashBalanceDetailBean bean) {
            // 仅最后一项显示底部留白
            if (position == balances.size() - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            fundName.setText(bean.getFundName());
            fundCode.setText(bean.getFundCode());
            // Example: "12345.678" is truncated to "12345.67" by formatAmount before comma
            // formatting. Unparsable text is passed through unchanged.
            totalVolume.setText(DisplayFormatUtil.formatNumberWithCommas(formatAmount(bean.getTotalVol())));
            availableVolume.setText(DisplayFormatUtil.formatNumberWithCommas(formatAmount(bean.getAvailableVol())));
            unpaidProfit.setText(DisplayFormatUtil.formatNumberWithCommas(formatAmount(bean.getUnPaid())));
            // Transfer is greyed only when the displayed available volume is exactly "0.00" or
            // "0.01". Because this compares the finished display text, any other text leaves the
            // button enabled.
            if (availableVolume.getText().toString().equals("0.00") || availableVolume.getText().toString().equals("0.01")) {
                transferButton.setClickable(false);
                transferButton.setTextColor(context.getResources().getColor(R.color.grey_cccccc));
                transferButton.setBackgroundResource(R.drawable.bg_button_grey_cccccc_round_corner);
            } else {
                transferButton.setClickable(true);
                transferButton.setTextColor(context.getResources().getColor(R.color.f_c1));
                transferButton.setBackgroundResource(R.drawable.orange_ff4400_line_round_corner);
            }

            // Withdraw follows bean.isCanOut() and charge follows bean.isCanIn(). Each gets the
            // orange outline when enabled and grey colours when not. Both branches must set all
            // three properties, because recycled holders keep the previous row's look.
            if (bean.isCanOut()) {
                drawButton.setClickable(true);
                drawButton.setTextColor(context.getResources().getColor(R.color.f_c1));
                drawButton.setBackgroundResource(R.drawable.orange_ff4400_line_round_corner);
            } else {
                drawButton.setClickable(false);
                drawButton.setTextColor(context.getResources().getColor(R.color.grey_cccccc));
                drawButton.setBackgroundResource(R.drawable.bg_button_grey_cccccc_round_corner);
            }

            if (bean.isCanIn()) {
                chargeButton.setClickable(true);
                chargeButton.setTextColor(context.getResources().getColor(R.color.f_c1));
                chargeButton.setBackgroundResource(R.drawable.orange_ff4400_line_round_corner);
            } else {
                chargeButton.setClickable(false);
                chargeButton.setTextColor(context.getResources().getColor(R.color.grey_cccccc));
                chargeButton.setBackgroundResource(R.drawable.bg_button_grey_cccccc_round_corner);
            }

            // Only the row matching selectedPosition shows its panel. Setting GONE in the other
            // branch keeps a recycled holder from carrying over an open panel.
            if (position == selectedPosition) {
                detailPanel.setVisibility(View.VISIBLE);
            } else {
                detailPanel.setVisibility(View.GONE);

            }
            // Every button handler drops rapid repeat taps through CommonUtils.isRapidClick(). It
            // calls goBack() before navigating and logs an event carrying the fund code.
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // The back record is pushed before the fund detail screen starts, so the back
                    // stack names this context's class.
                    goBack();
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(bean.getFundCode());
                    fundInfo.setName(bean.getFundName());
                    FundNavigator.FundDetailNavigator
                            .startFundDetail(context, fundInfo);
                    EventLogger.logContextEvent(context, "hqb.yemx.funddetail", "5", bean.getFundCode());
                }
            });
            chargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // setOnClickListener makes a view clickable again, so the setClickable(false)
                    // done earlier does not stop taps. This flag check is what actually blocks a
                    // greyed charge button.
                    if (!bean.isCanIn()) {
                        return;
                    }
                    goBack();
                    Intent intent = new Intent(context, FundCashRechargeActivity.class);
                    Bundle bundle = new Bundle();
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(bean.getFundCode());
                    fundInfo.setName(bean.getFundName());
                    // The recharge screen receives the fund under KEY_RECHARGE_FUND, while the
                    // withdraw and transfer screens receive it under KEY_SELECTED_FUND.
                    bundle.putParcelable(FundConst.SelectedTypeKeys.KEY_RECHARGE_FUND, fundInfo);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    EventLogger.logContextEvent(context, "hqb.yemx.buy", "5", bean.getFundCode());
                }
            });
            drawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // Same guard as charge: the greyed look alone does not block the tap, so the
                    // flag is checked again.
                    if (!bean.isCanOut()) {
                        return;
                    }

                    goBack();

                    Intent intent = new Intent(context, FundCashWithdrawMethodActivity.class);
                    Bundle bundle = new Bundle();
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(bean.getFundCode());
                    fundInfo.setName(bean.getFundName());
                    bundle.putParcelable(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND, fundInfo);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    EventLogger.logContextEvent(context, "hqb.yemx.cash", "5", bean.getFundCode());
                }
            });
            transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }

                    // Repeats the display-text test used to grey the button, so taps on a greyed
                    // transfer button do nothing.
                    if (availableVolume.getText().toString().equals("0.00") || availableVolume.getText().toString().equals("0.01")) {
                        return;
                    }

                    goBack();

                    Intent intent = new Intent(context, FundCashTransferInActivity.class);
                    Bundle bundle = new Bundle();
                    // Besides the fund, the transfer screen gets the int extra "selected_type" set
                    // to 2.
                    bundle.putInt("selected_type", 2);
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(bean.getFundCode());
                    fundInfo.setName(bean.getFundName());
                    bundle.putParcelable(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND, fundInfo);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    EventLogger.logContextEvent(context, "hqb.yemx.huzhuan", "5", bean.getFundCode());
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                EventLogger.logClick(context, "hqb.yemx.fundclick");
                // Tapping the row that is already open collapses it: selection is cleared and only
                // that row is rebound.
                if (selectedPosition == getLayoutPosition()) {
                    selectedPosition = -1;
                    notifyItemChanged(getLayoutPosition());
                } else {
                    // Otherwise the old selection is kept, this row is selected, and both rows are
                    // rebound, so the old panel closes and the new one opens. prePosition is -1
                    // when no row was open before.
                    int prePosition = selectedPosition;
                    selectedPosition = getLayoutPosition();
                    notifyItemChanged(prePosition);
                    notifyItemChanged(selectedPosition);
                    // Scrolls the newly expanded row into view so its action panel is visible.
                    recyclerView.smoothScrollToPosition(getLayoutPosition());
                }
            }
        }
    }

    /**
     * Wraps the footer TextView, whose text and click handler are set in onCreateViewHolder.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {

            }
        }
    }

    /**
     * Truncates toward zero to two decimals with ROUND_DOWN. For example, "1.239" becomes "1.23",
     * "-1.239" becomes "-1.23" and "5" becomes "5.00". If parsing fails, the exception is
     * swallowed and s is returned unchanged, including null.
     */
    private String formatAmount(String s) {
        String text = s;
        try {
            BigDecimal b1 = new BigDecimal(s);
            text = b1.setScale(2, BigDecimal.ROUND_DOWN).toString();
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * Pushes a Bundle to ActivityBackStack whose "back2" entry is the current context's class
     * name. Each button handler calls this before starting another activity.
     */
    public void goBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    public void setListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPositionSelectedListener {
        public void onPositionSelected(int position);
    }
}
