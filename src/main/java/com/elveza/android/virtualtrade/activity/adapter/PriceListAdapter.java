/*
 * Shows the start-money choices as plain text rows, reusing a TextView when the list offers one.
 * Padding and text size are read on each bind, and their setters do not notify the list, so
 * calling them before setItems makes every row use them.
 */
package com.elveza.android.virtualtrade.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The start-money choices of a new simulated account, one text a row. */
public class PriceListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so the list shows no rows before setItems. setItems keeps the given array
     * itself.
     */
    private String[] items = new String[0];
    /**
     * The padding defaults to 0 dp on every side.
     */
    private int left, top, right, bottom;
    private int textSize = 14;

    public PriceListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Padding of each row, in dp. */
    public void setItemPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Text size of each row, in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when it is a TextView; padding, size and text are set again on
        // each bind.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels: 12 dp at density 2.0 gives 24 px, and 3 dp at density 1.5 gives
        // 4.5, cut to 4.
        view.setPadding((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
        // TextView.setTextSize(float) takes sp.
        view.setTextSize(textSize);
        view.setText(items[position]);
        return view;
    }
}
