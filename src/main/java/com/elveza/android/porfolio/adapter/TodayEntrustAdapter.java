package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.QueryTodayEntrustData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a portfolio's orders of today: name and code, buy or sell with its state, order price and
 * amount, and time. A tap on an order that can still be cancelled goes to the click listener.
 */
public class TodayEntrustAdapter extends BaseListAdapter<QueryTodayEntrustData> {

    private List<QueryTodayEntrustData> dataList = new ArrayList<QueryTodayEntrustData>();

    private EntrustItemClickListener entrustItemClickListener;

    public TodayEntrustAdapter(Context context) {
        super(context);
    }

    public void setDataList(List<QueryTodayEntrustData> list) {
        dataList = list == null ? new ArrayList<QueryTodayEntrustData>() : list;
        setData(dataList);
    }

    public List<QueryTodayEntrustData> getDataList() {
        return dataList;
    }

    /** Shows the list anew (the same list object stays the adapter's rows when it is passed back). */
    public void updateDataList(List<QueryTodayEntrustData> list) {
        setDataList(list);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
    }

    public void setEntrustItemClickListener(EntrustItemClickListener listener) {
        this.entrustItemClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_history_trade;
    }

    @Override
    public void bindView(View convertView, final QueryTodayEntrustData item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_history_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_code)).setText(item.getCode());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_flag)).setText(item.getMmflag() + " " + item.getZtflag());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_price)).setText(item.getWtjg());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_amount)).setText(item.getWtsl());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_time)).setText(item.getWtsj());
        convertView.setOnClickListener(item.getCanCancel() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entrustItemClickListener != null) {
                    entrustItemClickListener.onItemClick(item);
                }
            }
        } : null);
    }
}
