package com.elveza.android.virtualtrade.activity.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.trade.bean.HoldingItem;

import java.util.ArrayList;
import java.util.List;

/** The holdings of the account: stock, amount and usable amount, cost and last price, market value and profit a row. */
class HoldingAdapter extends BaseAdapter {

    private final Fragment fragment;
    private final VTabActivity activity;
    private final List<HoldingItem> items = new ArrayList<HoldingItem>();

    HoldingAdapter(Fragment fragment, VTabActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    void setData(List<HoldingItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    void appendData(List<HoldingItem> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HoldingItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldingItem item = items.get(position);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(16, 20, 16, 20);
        addCell(row, item.getStockName() + "\n" + item.getStockCode());
        addCell(row, item.getAmount() + "\n" + item.getAvailableAmount());
        addCell(row, item.getCostPrice() + "\n" + item.getCurrentPrice());
        addCell(row, item.getMarketValue() + "\n" + item.getProfit());
        return row;
    }

    private void addCell(LinearLayout row, String text) {
        TextView cell = new TextView(activity);
        cell.setText(text);
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
