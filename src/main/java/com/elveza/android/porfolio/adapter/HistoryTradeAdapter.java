/*
 * Shows past deals in the history-trade layout. setDataList keeps the given list as dataList and
 * hands the same object to the base adapter, and clear empties it. bindView maps each deal's
 * fields to the row's text views and turns the buy/sell flag into a label.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.QueryHistoryTradeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a portfolio's past deals: the stock's name and code, buy or sell (flag "1" or "2"),
 * price and amount of the deal, and its day and time.
 */
public class HistoryTradeAdapter extends BaseListAdapter<QueryHistoryTradeData> {

    private List<QueryHistoryTradeData> dataList = new ArrayList<QueryHistoryTradeData>();

    public HistoryTradeAdapter(Context context) {
        super(context);
    }

    /**
     * A null list is swapped for an empty one, so getCount and clear need no null check; the
     * caller's list is not copied, so later changes to it show after notifyDataSetChanged.
     */
    public void setDataList(List<QueryHistoryTradeData> dataList) {
        this.dataList = dataList == null ? new ArrayList<QueryHistoryTradeData>() : dataList;
        setData(this.dataList);
    }

    /**
     * Clears the very list the base adapter reads and the caller may still hold.
     */
    public void clear() {
        dataList.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_history_trade;
    }

    /**
     * The flag check calls equals on the literal, so a null mmbz, like any value but "1" or "2",
     * shows "--".
     */
    @Override
    public void bindView(View convertView, QueryHistoryTradeData item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_history_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_code)).setText(item.getCode());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_flag))
                .setText("1".equals(item.getMmbz()) ? "买入" : "2".equals(item.getMmbz()) ? "卖出" : "--");
        ((TextView) convertView.findViewById(R.id.pf_tv_history_price)).setText(item.getCjjg());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_amount)).setText(item.getCjsl());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_time)).setText(item.getCjrq() + " " + item.getCjsj());
    }
}
