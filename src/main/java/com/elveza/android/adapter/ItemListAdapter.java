/*
 * Base ListView adapter that owns a copy of its items and builds every row from one ViewCreator.
 * By default that creator inflates a single layout id. getView creates a row only when ListView
 * has none to reuse, then hands the row and its item to the subclass's bindView. setItems,
 * addItems and addItemsFirst each change the owned list and then notify.
 */
package com.elveza.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 简单的布局适配器，用于一个item布局的多个item的情况
 * </p>
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();
    /**
     * Stays -1 when the ViewCreator constructor is used; only the default creator reads it.
     */
    private int layoutId = -1;
    private ViewCreator viewCreator;

    public ItemListAdapter(int layoutId) {
        this.layoutId = layoutId;
        this.viewCreator = new ViewCreator() {
            @Override
            public View createView() {
                // Inflates with a null root, so no parent is attached at inflation time and
                // ListView adds the row itself.
                return View.inflate(AppContext.getContext(), ItemListAdapter.this.layoutId, null);
            }
        };
    }

    public ItemListAdapter(ViewCreator viewCreator) {
        this.viewCreator = viewCreator;
    }

    /**
     * Copies the elements, so later changes to the caller's list don't reach the adapter; a null
     * list throws from addAll after the old items were already cleared.
     */
    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void addItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inserts the whole list at the top in its own order, so existing items shift down by
     * list.size().
     */
    public void addItemsFirst(List<T> list) {
        items.addAll(0, list);
        notifyDataSetChanged();
    }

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
        // The id is just the position, so ids change whenever items are inserted in front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView still shows its previous item, so bindView must set every field it
        // uses.
        if (convertView == null) {
            convertView = viewCreator.createView();
        }
        bindView(convertView, items.get(position));

        return convertView;
    }

    public abstract void bindView(View view, T model);

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public static <V> V findView(View container, int id) {
        return (V) container.findViewById(id);
    }

    static interface ViewCreator {
        View createView();
    }
}
