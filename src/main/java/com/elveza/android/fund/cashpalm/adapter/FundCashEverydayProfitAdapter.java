/*
 * Shows daily profit rows in a RecyclerView, each with a date, a formatted amount and a horizontal
 * bar whose width scales with the amount. updateRange scans every amount for the minimum, the
 * maximum and the widest date-plus-amount label. During binding, calcBarWidth turns an amount into
 * a pixel width within that range. The range is recomputed by the constructor and by setData, but
 * setData does not notify the RecyclerView, so the caller must do that.
 */
package com.elveza.android.fund.cashpalm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundCashEverydayProfitBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundCashEverydayProfitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FundCashEverydayProfitBean> items;
    private float maxAmount = 0;
    private float minAmount = 0;
    private OnFundCashProfitItemClickListener listener;
    /**
     * Screen width less 30dp, the width a bar gets at the largest amount.
     */
    private int availableWidth;
    private int labelPadding;
    /**
     * Smallest bar width in pixels, so that the shortest bar still fits its label.
     */
    private int barOffset;
    private Paint paint;

    public FundCashEverydayProfitAdapter(Context context, List<FundCashEverydayProfitBean> items) {
        this.items = items;
        this.context = context;
        availableWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayFormatUtil.dpToPx(context, 30.0F);
        paint = new Paint();
        paint.setTextSize(DisplayFormatUtil.dpToPx(context, 14.0F));
        labelPadding = DisplayFormatUtil.dpToPx(context, 45.0F);
        barOffset = (int) paint.measureText("04-1200.00") + labelPadding;
        barOffset = DisplayFormatUtil.dpToPx(context, 45.0F);
        updateRange();
    }

    public void setData(List<FundCashEverydayProfitBean> datas) {
        items = datas;
        updateRange();
    }

    /**
     * maxAmount and minAmount are reset to 0 on each call, so the range always includes 0.
     * Float.valueOf throws if an amount is null or not numeric.
     */
    private void updateRange() {
        maxAmount = 0;
        minAmount = 0;
        // Restarts at 45dp, then grows to the widest "04-12" sample plus amount text, plus
        // labelPadding, measured with the 14dp paint. For example, a label measuring 120px with a
        // labelPadding of 90px (45dp at density 2) gives 210px, which replaces the 90px start.
        barOffset = DisplayFormatUtil.dpToPx(context, 45.0F);
        if (null != items && items.size() > 0) {
            for (FundCashEverydayProfitBean item : items) {
                float amount = Float.valueOf(item.getAmount());
                if (amount >= maxAmount) {
                    maxAmount = amount;
                }
                if (amount <= minAmount) {
                    minAmount = amount;
                }
                int offset = (int) paint.measureText("04-12" + item.getAmount()) + labelPadding;
                if (offset >= barOffset) {
                    barOffset = offset;
                }
            }
        }
    }

    private int calcBarWidth(float amount) {
        // 极小值大于极大值的2/3时，以极大值的2/3作为宽度起点，否则按极小值到极大值线性计算
        if (maxAmount - minAmount <= 0) {
            return availableWidth;
        }
        if (minAmount > (float) 2 / 3 * maxAmount) {
            if (maxAmount == 0) {
                return availableWidth;
            } else {
                return (int) (barOffset + 3 * (float) (availableWidth - barOffset) * (amount - (float) 2 / 3 * maxAmount) / maxAmount);
            }
        } else {
            // Scales linearly from barOffset at minAmount up to availableWidth at maxAmount. With
            // barOffset 200, availableWidth 1000, min 0 and max 2.0, an amount of 1.0 gives 200 +
            // 800 × 1.0 / 2.0 = 600px.
            return (int) (barOffset + (float) (availableWidth - barOffset) * (amount - minAmount) / (maxAmount - minAmount));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder vh;

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_item_everyday_profit, parent, false);

        vh = new FundCashEverydayProfitViewHolder(v);

        return vh;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        FundCashEverydayProfitViewHolder oneHolder = (FundCashEverydayProfitViewHolder) holder;
        // Set again on each bind so the listener gets the position this holder currently shows.
        oneHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        if (null != items.get(position)) {
            FundCashEverydayProfitBean item = items.get(position);
            // The amount is parsed again here, so it must be a numeric string, as updateRange
            // already requires.
            int rate = calcBarWidth(Float.valueOf(item.getAmount()));
            // The yyyy-MM-dd work date is shown as MM-dd, the same shape as the "04-12" sample
            // used to measure label width.
            oneHolder.dateText.setText(DisplayFormatUtil.reformatDate(item.getWorkDate(), "yyyy-MM-dd", "MM-dd"));
            oneHolder.navText.setText(DisplayFormatUtil.formatNumberWithCommas(item.getAmount()));
            // The width is written into the bar's existing layout params object.
            oneHolder.bar.getLayoutParams().width = rate;
            // The first row's bar is highlighted and shows the top divider, and only the last row
            // shows the bottom divider. A single-row list shows both.
            if (position == 0) {
                oneHolder.bar.setBackgroundColor(Color.parseColor("#ff4400"));
                oneHolder.topDivider.setVisibility(View.VISIBLE);
            } else {
                oneHolder.bar.setBackgroundColor(Color.parseColor("#cccccc"));
                oneHolder.topDivider.setVisibility(View.GONE);
            }
            if (position == items.size() - 1) {
                oneHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                oneHolder.bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    // 自定义ViewHolder
    public class FundCashEverydayProfitViewHolder extends
            RecyclerView.ViewHolder {

        public RelativeLayout bar;
        public TextView dateText;
        public TextView navText;
        public View topDivider;
        public View bottomDivider;

        public FundCashEverydayProfitViewHolder(View view) {
            super(view);
            bar = (RelativeLayout) view.findViewById(R.id.item);
            topDivider = view.findViewById(R.id.top_distance);
            dateText = (TextView) view.findViewById(R.id.left_date);
            navText = (TextView) view.findViewById(R.id.right_nav);
            bottomDivider = view.findViewById(R.id.bottom_distance);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public void setOnItemClickListener(OnFundCashProfitItemClickListener onFundCashEverydayProfitItemClickListener) {
        this.listener = onFundCashEverydayProfitItemClickListener;
    }

    public interface OnFundCashProfitItemClickListener {
        void onItemClick(int position);
    }
}
