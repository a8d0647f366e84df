/*
 * Base for list adapters that show up to four texts per row; subclasses turn an item into its
 * texts. The list is kept by reference, so the screen's changes show after notifyDataSetChanged.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stocktable.R;

import java.util.List;

/** Rows of up to four texts (listview_item_textview4cols) over a list the screen keeps filling. */
public abstract class TextRowsAdapter<T> extends BaseAdapter {

    private static final int[] COLS = { R.id.col1, R.id.col2, R.id.col3, R.id.col4 };

    protected final Context context;
    protected final List<T> items;
    /**
     * Only stored here, for subclasses to read while they build their texts.
     */
    protected boolean flashFinished;

    protected TextRowsAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** Whether the changed rows' highlight is over (false right after new data). */
    public void setFlashFinished(boolean flashFinished) {
        this.flashFinished = flashFinished;
    }

    /**
     * Should not return null; texts past the fourth are not shown.
     */
    protected abstract String[] texts(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.listview_item_textview4cols, parent, false);
        String[] texts = texts(items.get(position));
        for (int i = 0; i < COLS.length; i++) {
            ((TextView) view.findViewById(COLS[i])).setText(i < texts.length ? texts[i] : "");
        }
        return view;
    }
}
