/*
 * Lists title-and-description pairs in the platform's two-line list item, reading the shared list
 * on each call without copying it.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of a title and its description: each row is one String[1][2] {{title, description}}. */
public class StringPairAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String[][]> rows;

    public StringPairAdapter(Context context, List<String[][]> rows) {
        this.inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        // Only the first inner array is read; it must hold at least two strings, title first.
        String[] pair = rows.get(position)[0];
        ((TextView) view.findViewById(android.R.id.text1)).setText(pair[0]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(pair[1]);
        return view;
    }
}
