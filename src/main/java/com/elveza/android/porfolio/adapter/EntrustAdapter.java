/*
 * Turns past-entrust records into rows of the shared history-trade layout. setData keeps the
 * handed-over list both in dataList and in the base adapter, so clearData and the rows work on one
 * list object. bindView writes each record's fields into the row's six text views.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.QueryHistoryEntrustData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a portfolio's past entrusts: the stock's name and code, the entrust's direction and
 * state, price and amount asked, and its day and time.
 */
public class EntrustAdapter extends BaseListAdapter<QueryHistoryEntrustData> {

    private List<QueryHistoryEntrustData> dataList = new ArrayList<QueryHistoryEntrustData>();

    public EntrustAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps both references on the same object; a null list becomes a fresh empty list, so
     * clearData never meets null.
     */
    @Override
    public void setData(List<QueryHistoryEntrustData> data) {
        dataList = data == null ? new ArrayList<QueryHistoryEntrustData>() : data;
        super.setData(dataList);
    }

    /**
     * Empties the list shared with the caller and the base adapter; the rows change once
     * notifyDataSetChanged is called.
     */
    public void clearData() {
        dataList.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_history_trade;
    }

    @Override
    public void bindView(View convertView, QueryHistoryEntrustData item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_history_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_code)).setText(item.getCode());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_flag)).setText(item.getMmflag() + " " + item.getZtflag());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_price)).setText(item.getWtjg());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_amount)).setText(item.getWtsl());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_time)).setText(item.getWtrq() + " " + item.getWtsj());
    }
}
