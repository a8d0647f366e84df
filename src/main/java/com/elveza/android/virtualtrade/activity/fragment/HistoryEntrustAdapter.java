/*
 * Holds the orders of earlier days for a list, as its own copy. setData replaces the content and
 * appendData adds the next batch after it. getDataCount returns the number of rows held, the same
 * as getCount. Each bind builds a new row of four equal cells, with the order state under the
 * direction.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.trade.model.HistoryEntrust;

import java.util.ArrayList;
import java.util.List;

/** The orders of earlier days: day, stock, direction, price and amount, state a row. */
class HistoryEntrustAdapter extends BaseAdapter {

    private final Fragment fragment;
    private final VTabActivity activity;
    /**
     * Only this adapter changes the list, because setData and appendData copy the elements, so
     * later changes to the caller's list do not show. A null list throws from addAll.
     */
    private final List<HistoryEntrust> items = new ArrayList<HistoryEntrust>();

    HistoryEntrustAdapter(Fragment fragment, VTabActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    void setData(List<HistoryEntrust> list) {
        // Clearing first makes setData a full replace; an empty list leaves no rows.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    void appendData(List<HistoryEntrust> list) {
        // Adds to the end without checking for duplicates, so a batch appended twice shows twice.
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
    public HistoryEntrust getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryEntrust item = items.get(position);
        // A new row on each bind; convertView is not reused.
        LinearLayout row = new LinearLayout(activity);
        // Padding values are raw pixels, not dp.
        row.setPadding(16, 20, 16, 20);
        addCell(row, item.getDate());
        addCell(row, item.getStockName() + "\n" + item.getStockCode());
        // Direction and state share a cell on two lines; string concatenation shows a null value
        // as "null".
        addCell(row, item.getDirection() + "\n" + item.getState());
        addCell(row, item.getPrice() + "\n" + item.getAmount());
        return row;
    }

    private void addCell(LinearLayout row, String text) {
        TextView cell = new TextView(activity);
        cell.setText(text);
        // Width 0 with weight 1 gives each of the four cells an equal share of the row.
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
