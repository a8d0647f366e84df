/*
 * Per-view-type binder for a RecyclerView row: it inflates the layout, gets a one-time onCreate
 * hook for each new holder, then binds items, with an optional partial bind when payloads are
 * present.
 */
package com.elveza.android.display.item;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ItemViewBinder<E> {

    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(onGetLayoutId(), parent, false);
    }

    public void onCreate(ItemViewHolder viewHolder) {

    }

    @LayoutRes
    protected abstract int onGetLayoutId();

    public abstract void bindData(ItemViewHolder viewHolder, E item, int position);

    public void bindData(ItemViewHolder viewHolder, E item, int position, List<Object> payloads) {

    }
}
