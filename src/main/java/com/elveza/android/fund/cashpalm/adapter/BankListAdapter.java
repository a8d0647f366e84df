/*
 * Shows one row per bank entry from a caller-held list. Each row shows the bank name, the
 * available share (truncated to two decimals, then comma formatted) and a bank icon looked up by
 * bank code. There is no footer, so only the last bank row shows the bottom spacer. goBack pushes
 * the same "back2" record as the other adapters.
 */
package com.elveza.android.fund.cashpalm.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundCashBankBean;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.math.BigDecimal;
import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {
    private Context context;
    private List<FundCashBankBean> banks;

    public BankListAdapter(Context context, List<FundCashBankBean> banks) {
        this.context = context;
        this.banks = banks;
    }

    /**
     * 创建ViewHoder
     */
    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        return new BankViewHolder((ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_cash_cash_detail_list_item, parent, false));
    }

    /**
     * 向ViewHoder里面填数据
     */
    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        holder.bind(position, banks.get(position));

    }

    /**
     * 获取列表的大小
     */
    @Override
    public int getItemCount() {
        return banks.size();
    }

    /**
     * 银行选择列表的Item的ViewHolder的实现
     */
    public class BankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView bankName;
        public final TextView balance;
        public final ImageView bankIcon;
        public final View divider;

        public BankViewHolder(ViewGroup itemView) {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.bankName);
            balance = (TextView) itemView.findViewById(R.id.keyong);
            bankIcon = (ImageView) itemView.findViewById(R.id.bankiv);
            divider = itemView.findViewById(R.id.blank);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, FundCashBankBean bankBean) {
            // 仅最后一项显示底部留白
            if (position == getItemCount() - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            bankName.setText(bankBean.getDesc()); // 银行名称
            // The share is truncated, not rounded. For example, "88.999" shows as "88.99" before
            // comma formatting.
            balance.setText(DisplayFormatUtil.formatNumberWithCommas(formatAmount(bankBean.getShare())));

            // Any exception from the icon lookup or setImageResource is swallowed, leaving
            // whatever image the view already had.
            try {
                bankIcon.setImageResource(BankList.getBankIcon(bankBean.getBankCode()));
            } catch (Exception e) {
            }
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
            }
        }
    }

    /**
     * Same truncation as in the balance adapter: two decimals with ROUND_DOWN, so "3" becomes
     * "3.00". Unparsable or null input is returned as given.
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
     * Pushes a "back2" record naming the current context's class onto ActivityBackStack.
     */
    public void goBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
