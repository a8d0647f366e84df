package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a data list that the list screens share with their request (setData hands
 * over the list itself, so the rows follow it after notifyDataSetChanged). Each row is the layout
 * of getLayoutId, filled by bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private List<T> data = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        }
        bindView(convertView, getItem(position), position);
        return convertView;
    }

    /** The view of the row whose id is id. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(View convertView, int id) {
        return (V) convertView.findViewById(id);
    }

    /** The layout of one row. */
    public abstract int getLayoutId();

    /** Fills the row's views with the item. */
    public abstract void bindView(View convertView, T item, int position);
}
