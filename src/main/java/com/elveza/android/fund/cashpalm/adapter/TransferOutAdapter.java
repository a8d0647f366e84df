/*
 * Binds FundCashBalanceDetailBean entries to RecyclerView rows for a transfer-out list. Each row
 * shows fund name and code, the per-10k income date, the unit accrual with the red seven-day
 * annual rate, and total and available balances. A spacer bar appears above the first row and
 * below the last. Button styling and clicks depend on the available balance being positive and on
 * the item allowing transfer out; valid taps and row taps go to the registered listener with the
 * row position.
 */
package com.elveza.android.fund.cashpalm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceDetailBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class TransferOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FundCashBalanceDetailBean> items;

    private Context context;

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public static interface OnTransferOutListener {
        public void onTransferOutClick(int index);

        public void onItemClick(int index);
    }

    private OnTransferOutListener listener;

    public TransferOutAdapter(Context context, List<FundCashBalanceDetailBean> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only the reference is replaced; the RecyclerView does not redraw until the adapter is
     * notified.
     */
    public void setItems(List<FundCashBalanceDetailBean> items) {
        this.items = items;
    }

    public List<FundCashBalanceDetailBean> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_transfer_out, parent, false);

        return new TransferOutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TransferOutViewHolder viewHolder = (TransferOutViewHolder) holder;

        // Both bars are set on every bind because holders are recycled. A row reused at another
        // position would otherwise keep a stale spacer.
        final FundCashBalanceDetailBean balance = items.get(position);
        if (position == 0) {
            viewHolder.firstTopBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.firstTopBar.setVisibility(View.GONE);
        }

        if (position == items.size() - 1) {
            viewHolder.lastBottomBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lastBottomBar.setVisibility(View.GONE);
        }

        // Stays 0 when the bean is null or its available volume does not parse. The button then
        // shows the disabled style and its tap only shows the insufficient-balance toast.
        double availableAmount = 0.0d;
        if (balance != null) {
            viewHolder.fundName.setText(balance.getFundName());
            viewHolder.fundCode.setText(balance.getFundCode());

            StringBuffer outDateSb = new StringBuffer();
            outDateSb.append("万份收益").append(" ").append(balance.getNavDate());
            viewHolder.outDateTag.setText(outDateSb.toString());

            // The unit accrual and seven-day rate are shown to four decimals, while the balances
            // below use two decimals with thousands separators.
            String unitAccrual = DisplayFormatUtil.formatFourDecimalsString(balance.getUnitAccrual());
            String annual7D = DisplayFormatUtil.formatFourDecimalsString(balance.getAnnual7D());

            StringBuffer profitSb = new StringBuffer();
            // Four &nbsp; are used because Html.fromHtml collapses ordinary spaces.
            profitSb.append(unitAccrual).append("&nbsp;&nbsp;&nbsp;&nbsp;");
            profitSb.append("<font color=\"#FF0000\">").append(annual7D).append("%").append("</font>");
            Spanned sp = Html.fromHtml(profitSb.toString());
            viewHolder.wanProfit.setText(sp);

            String totalVol = DisplayFormatUtil.formatTwoDecimalsRounded(balance.getTotalVol());
            viewHolder.yuE.setText(DisplayFormatUtil.formatNumberWithCommas(totalVol));

            String availableVol = DisplayFormatUtil.formatTwoDecimalsRounded(balance.getAvailableVol());
            viewHolder.canUseYuE.setText(DisplayFormatUtil.formatNumberWithCommas(availableVol));

            try {
                availableAmount = Double.parseDouble(balance.getAvailableVol());
            }
            catch (Exception e) {

            }

            // The orange outline is used only when both conditions hold; otherwise the button gets
            // the curve_reg_bg background with white text. The click handler below checks the same
            // two conditions in the same order, so the first toast reports a missing balance
            // before a blocked transfer.
            if (availableAmount > 0 && balance.isCanOut()) {
                viewHolder.transferOutBtn.setBackgroundResource(com.elveza.android.fund.base.R.drawable.orange_ff4400_line_round_corner);
                viewHolder.transferOutBtn.setTextColor(Color.parseColor("#ff4400"));
            } else {

                viewHolder.transferOutBtn.setBackgroundResource(com.elveza.android.fund.base.R.drawable.curve_reg_bg);
                viewHolder.transferOutBtn.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        // Copied into a final local so the anonymous click listener can read the amount worked out
        // for this bind.
        final double availableValue = availableAmount;
        viewHolder.transferOutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (availableValue <= 0) {
                    Toast.makeText(context, "可用余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!balance.isCanOut()) {
                    Toast.makeText(context, "暂不支持转出", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (listener != null) {
                    listener.onTransferOutClick(position);
                }
            }
        });
        // Row taps go to the listener with no balance checks, unlike the transfer-out button.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    public void setOnTransferOutListener(OnTransferOutListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be built before its data arrives.
        return items == null ? 0 : items.size();
    }

    public class TransferOutViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public View itemLayout;

        public LinearLayout firstTopBar;

        public TextView fundName;

        public TextView fundCode;

        public TextView transferOutBtn;

        public TextView outDateTag;

        public TextView wanProfit;

        public TextView yuE;

        public TextView canUseYuE;

        public LinearLayout lastBottomBar;

        /**
         * Looks up each row view once per holder, so binding does not repeat findViewById for
         * every item.
         */
        public TransferOutViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemLayout = itemView.findViewById(R.id.item);
            firstTopBar = (LinearLayout) itemView.findViewById(R.id.first_top_distance);
            fundName = (TextView) itemView.findViewById(R.id.fund_name);
            fundCode = (TextView) itemView.findViewById(R.id.fund_code);
            transferOutBtn = (TextView) itemView.findViewById(R.id.transfer_out_btn);
            outDateTag = (TextView) itemView.findViewById(R.id.out_date_tag);
            wanProfit = (TextView) itemView.findViewById(R.id.wan_profit);
            yuE = (TextView) itemView.findViewById(R.id.yu_e);
            canUseYuE = (TextView) itemView.findViewById(R.id.can_user_yu_e);
            lastBottomBar = (LinearLayout) itemView.findViewById(R.id.last_bottom_distance);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
