package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.elveza.android.stocktable.bean.IStock;
import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over quote rows of one stock each. Subclasses draw the rows; items holds them in
 * display order and textSize is the row text size in pixels.
 */
public abstract class BaseQuoteAdapter<T extends IStock> extends BaseAdapter {

    protected final List<T> items = new ArrayList<T>();
    protected LayoutInflater inflater;
    protected float textSize = DensityUtil2.spToPx(14);

    /** Replaces all rows (null: none). The caller notifies the adapter. */
    public void setQuotes(List<T> quotes) {
        items.clear();
        if (quotes != null) {
            items.addAll(quotes);
        }
    }

    public T getQuote(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuote(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
