package com.elveza.android.display.item;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.elveza.android.data.DataMap;

/**
 * The view holder of a MultiTypeAdapter row: keeps the binder that made it, the adapter, the
 * adapter's shared values, and the views found by id (each looked up once).
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public final ItemViewBinder binder;
    private final MultiTypeAdapter adapter;
    private final DataMap params;
    private final SparseArray<View> views = new SparseArray<View>();

    public ItemViewHolder(View itemView, ItemViewBinder binder, MultiTypeAdapter adapter, DataMap params) {
        super(itemView);
        this.binder = binder;
        this.adapter = adapter;
        this.params = params;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    public DataMap getParams() {
        return params;
    }
}
