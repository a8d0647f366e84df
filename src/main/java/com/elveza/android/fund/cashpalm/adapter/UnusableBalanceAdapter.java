/*
 * Shows one row per unusable balance part, taken from a list of TripleStringHolder. The second
 * string is the amount, comma formatted with "元" appended, and the third string is the reason. The
 * first string is not read here. Rows have no footer or spacer, and goBack pushes the same "back2"
 * record as the other adapters.
 */
package com.elveza.android.fund.cashpalm.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.TripleStringHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

public class UnusableBalanceAdapter extends RecyclerView.Adapter<UnusableBalanceAdapter.UnusableViewHolder> {
    private Context context;
    /**
     * The constructor replaces this initial empty list with its argument, so a null argument makes
     * getItemCount throw.
     */
    private List<TripleStringHolder> unusables = new ArrayList<>();

    public UnusableBalanceAdapter(Context context, List<TripleStringHolder> unusables) {
        this.context = context;
        this.unusables = unusables;
    }

    /**
     * 创建ViewHoder
     */
    @Override
    public UnusableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        return new UnusableViewHolder((ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_cash_detail_unusable_list_item, parent, false));
    }

    /**
     * 向ViewHoder里面填数据
     */
    @Override
    public void onBindViewHolder(UnusableViewHolder holder, int position) {
        holder.bind(position, unusables.get(position));
    }

    /**
     * 获取列表的大小
     */
    @Override
    public int getItemCount() {
        return unusables.size();
    }

    /**
     * 不可用余额列表的Item的ViewHolder的实现
     */
    public class UnusableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView reason;
        public final TextView amount;

        public UnusableViewHolder(ViewGroup itemView) {
            super(itemView);
            reason = (TextView) itemView.findViewById(R.id.why);
            amount = (TextView) itemView.findViewById(R.id.sum);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, TripleStringHolder bankBean) {
            // Unlike the other adapters, the amount is not truncated to two decimals. It goes
            // straight to comma formatting, and the unit "元" is appended.
            amount.setText(DisplayFormatUtil.formatNumberWithCommas(bankBean.getSecond()) + "元");
            reason.setText(bankBean.getThird());
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
            }
        }
    }

    /**
     * Pushes a "back2" record naming the current context's class onto ActivityBackStack.
     */
    public void goBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
