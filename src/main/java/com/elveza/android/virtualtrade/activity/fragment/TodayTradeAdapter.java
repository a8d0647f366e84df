/*
 * Feeds a list view with today's deals. setData swaps in a new set of items and appendData adds
 * more at the end, and each is followed by a redraw request. Each row is built in code from four
 * equal cells: name over code, direction, price over amount, and the deal time.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.trade.model.TodayTrade;

import java.util.ArrayList;
import java.util.List;

/** Today's deals: stock, direction, price, amount and time a row. */
class TodayTradeAdapter extends BaseAdapter {

    private final Fragment fragment;
    private final VTabActivity activity;
    /**
     * Items are copied into this list, so the caller may reuse or change its own list after a set
     * or append.
     */
    private final List<TodayTrade> items = new ArrayList<TodayTrade>();

    TodayTradeAdapter(Fragment fragment, VTabActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    void setData(List<TodayTrade> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    void appendData(List<TodayTrade> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    int getDataCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TodayTrade getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodayTrade item = items.get(position);
        // A new row is built on each call, so no earlier view is carried over.
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(16, 20, 16, 20);
        addCell(row, item.getStockName() + "\n" + item.getStockCode());
        addCell(row, item.getDirection());
        addCell(row, item.getPrice() + "\n" + item.getAmount());
        addCell(row, item.getTime());
        return row;
    }

    private void addCell(LinearLayout row, String text) {
        TextView cell = new TextView(activity);
        cell.setText(text);
        // Zero width plus weight 1 makes the cells split the row's width equally.
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
