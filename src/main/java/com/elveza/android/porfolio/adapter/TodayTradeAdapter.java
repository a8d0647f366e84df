/*
 * Binds each QueryTodayTradeData to the six text views of pf_item_history_trade, the same row
 * layout the entrust list uses; only the buy/sell flag is translated, and every other field is
 * shown as the bean gives it.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.QueryTodayTradeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a portfolio's deals of today: the stock's name and code, buy or sell (flag "1" or "2"),
 * price and amount of the deal, and its time.
 */
public class TodayTradeAdapter extends BaseListAdapter<QueryTodayTradeData> {

    private List<QueryTodayTradeData> list = new ArrayList<QueryTodayTradeData>();

    public TodayTradeAdapter(Context context) {
        super(context);
    }

    public void setList(List<QueryTodayTradeData> list) {
        // A null list becomes a fresh empty one, so clear() never meets null; otherwise the
        // caller's own list object is kept.
        this.list = list == null ? new ArrayList<QueryTodayTradeData>() : list;
        setData(this.list);
    }

    public void clear() {
        // Empties the list last passed to setList, which is the caller's own object when one was
        // given; nothing is redrawn here.
        list.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_history_trade;
    }

    @Override
    public void bindView(View convertView, QueryTodayTradeData item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_history_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_code)).setText(item.getCode());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_flag))
                .setText("1".equals(item.getMmbz()) ? "买入" : "2".equals(item.getMmbz()) ? "卖出" : "--");
        ((TextView) convertView.findViewById(R.id.pf_tv_history_price)).setText(item.getCjjg());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_amount)).setText(item.getCjsl());
        ((TextView) convertView.findViewById(R.id.pf_tv_history_time)).setText(item.getCjsj());
    }
}
