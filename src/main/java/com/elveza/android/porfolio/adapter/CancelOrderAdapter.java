package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.QueryCancelOrderListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a portfolio's orders of today that can still be cancelled: name and code, buy or sell
 * with its state, order price and amount, and time. A tap on a row goes to the cancel listener.
 */
public class CancelOrderAdapter extends BaseListAdapter<QueryCancelOrderListData> {

    private List<QueryCancelOrderListData> dataList = new ArrayList<QueryCancelOrderListData>();

    private OnCancelOrderListener listener;

    public CancelOrderAdapter(Context context) {
        super(context);
    }

    public void setDataList(List<QueryCancelOrderListData> list) {
        dataList = list == null ? new ArrayList<QueryCancelOrderListData>() : list;
        setData(dataList);
    }

    public List<QueryCancelOrderListData> getDataList() {
        return dataList;
    }

    /** Empties the rows (the list shared with the request); the list view shows it after notifyDataSetChanged. */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnCancelOrderListener(OnCancelOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_history_trade;
    }

    @Override
    public void bindView(View convertView, final QueryCancelOrderListData item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_history_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_code)).setText(item.getCode());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_flag)).setText(item.getMmflag() + " " + item.getZtflag());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_price)).setText(item.getWtjg());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_amount)).setText(item.getWtsl());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_time)).setText(item.getWtsj());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelOrder(item);
                }
            }
        });
    }
}
