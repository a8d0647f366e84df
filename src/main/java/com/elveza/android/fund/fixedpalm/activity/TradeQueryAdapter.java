/*
 * Binds each fixed-term trade record to a row of fixed_trade_query_item. It reads the list it was
 * given on every call, so the rows follow whatever that list holds once notifyDataSetChanged is
 * called.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.FixedTradeQueryBean;
import com.elveza.android.fund.fixedpalm.R;

import java.util.List;

/** The rows of the fixed-term trade query: fund and code, amount, apply time and state. */
class TradeQueryAdapter extends BaseAdapter {
    private final FundFixedTradeQueryActivity activity;
    /**
     * Held by reference, not copied: adding to or clearing this list outside the adapter changes
     * what getCount and getView see.
     */
    private final List<FixedTradeQueryBean> items;

    TradeQueryAdapter(FundFixedTradeQueryActivity activity, List<FixedTradeQueryBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when rows are inserted before others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds its old texts, but all four are set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.fixed_trade_query_item, parent, false);
        FixedTradeQueryBean item = items.get(position);
        ((TextView) row.findViewById(R.id.fixed_trade_query_item_name)).setText(item.getFundName() + "\n" + item.getFundCode());
        ((TextView) row.findViewById(R.id.fixed_trade_query_item_money)).setText(item.getApplyMoney());
        ((TextView) row.findViewById(R.id.fixed_trade_query_item_time)).setText(item.getApplyTime());
        ((TextView) row.findViewById(R.id.fixed_trade_query_item_state)).setText(item.getTradeState());
        return row;
    }
}
