/*
 * Adapts a list to an Android list widget: the subclass names a row layout and fills each freshly
 * inflated row through bindView, while counts and ids come straight from the list.
 */
package com.elveza.android.berlin.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows and getItem is not reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(getItemLayout(), parent, false);
        bindView(view, position, getItem(position));
        return view;
    }

    protected abstract int getItemLayout();
    protected abstract void bindView(View view, int position, T item);
}
