/*
 * Lists CreditCashRepayHy items as repayment rows, each with name, code, due date, two quantities,
 * an unpaid value and a repay control. getView inflates the row and caches its views in a
 * CreditCashRepayHolder tag on first use, then fills them from the item at that position. Taps on
 * the repay text and on the whole row both go to the same ItemClickListener with that item. A null
 * list counts as empty.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.service.trade.bean.credit.CreditCashRepayHy;

import java.util.List;

/**
 * 还钱页 还钱item类
 */
public class CreditCashRepayAdapter2 extends BaseAdapter {

    /**
     * Held by reference as passed to the constructor, so changes the caller makes to this list
     * appear after the next redraw.
     */
    private List<CreditCashRepayHy> items;
    private Context context;

    /**
     * Optional; while it is null, taps on a row or its repay text are ignored.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CreditCashRepayAdapter2(List<CreditCashRepayHy> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CreditCashRepayHy item = items.get(i);

        CreditCashRepayHolder holder;
        if (view == null) {
            // Inflated with a null root and attachToRoot false, so no parent layout parameters are
            // applied to the row's root.
            view = LayoutInflater.from(context).inflate(R.layout.fragment_credit_cash_repay_hy_adapter_rq, null, false);
            holder = new CreditCashRepayHolder();
            view.setTag(holder);

            holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            holder.codeTv = (TextView) view.findViewById(R.id.code_tv);
            holder.repayTv = (TextView) view.findViewById(R.id.repay_tv);

            holder.dqrqTv = (TextView) view.findViewById(R.id.dqrq_tv);
            holder.whxfTv = (TextView) view.findViewById(R.id.whxf_tv);

            holder.rqslTv = (TextView) view.findViewById(R.id.rqsl_tv);
            holder.whslTv = (TextView) view.findViewById(R.id.whsl_tv);


            // Made visible once at inflate time and never hidden in getView, so recycled rows keep
            // it visible.
            view.findViewById(R.id.whsl_layout).setVisibility(View.VISIBLE);
        } else {
            holder = (CreditCashRepayHolder) view.getTag();
        }

        // Every text is set on each bind so a recycled row shows only the current item's values.
        holder.nameTv.setText(item.name);
        holder.codeTv.setText(item.code);
        // The due date goes through TradeUtil.formatCompactDate; the other fields are shown as
        // stored.
        holder.dqrqTv.setText(TradeUtil.formatCompactDate(item.dqrq));
        holder.rqslTv.setText(item.rqsl);
        holder.whxfTv.setText(item.whxf);
        holder.whslTv.setText(item.yhzqsl);//yhzqsl 未还数量

        // Both listeners are reattached on every bind, so the captured item matches the current
        // position rather than the recycled row's earlier item.
        holder.repayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });

        return view;
    }

    /**
     * Receives the tapped row's item, whether the tap hit the repay text or the row itself.
     */
    public interface ItemClickListener {
        void onItemClick(CreditCashRepayHy item);
    }

    static class CreditCashRepayHolder {
        public TextView nameTv;
        public TextView codeTv;
        public TextView repayTv;

        public TextView dqrqTv;
        public TextView whxfTv;

        public TextView rqslTv;
        public TextView whslTv;
    }
}
