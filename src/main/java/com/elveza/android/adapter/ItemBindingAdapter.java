/*
 * A generic ListView adapter base class. It copies the items it is given, inflates the given
 * layout only when the list offers no recycled view, and hands each row view with its item to the
 * subclass's bindItem.
 */
package com.elveza.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于绑定List中的item到UI界面
 */
public abstract class ItemBindingAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();
    private ViewFactory viewFactory;
    private int layoutId = -1;

    /**
     * Views are inflated with the application context and no parent, so layout parameters set on
     * the layout's root element are not applied.
     */
    public ItemBindingAdapter(int layoutId) {
        this.layoutId = layoutId;

        viewFactory = new ViewFactory() {
            @Override
            public View createView() {
                return View.inflate(AppContext.getContext(), ItemBindingAdapter.this.layoutId, null);
            }
        };
    }

    /**
     * The list is copied into the adapter's own list, so later changes to the caller's list do not
     * show. Passing null throws at addAll.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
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
        return position;
    }

    /**
     * A recycled convertView keeps the values from its last item, so bindItem must set every field
     * it uses.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = viewFactory.createView();
        }

        T item = items.get(position);
        bindItem(v, item);

        return v;
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    @SuppressWarnings("unchecked")
    public static <V> V findView(View root, int id) {
        return (V) root.findViewById(id);
    }

    public abstract void bindItem(View view, T item);

    static interface ViewFactory {
        View createView();
    }

}
