/*
 * Holds a RecyclerView adapter's data list by reference and treats a null list as empty for
 * counts.
 */
package com.elveza.android.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<D> items;

    /**
     * Stores the caller's list without copying and without notifying; callers must call
     * notifyDataSetChanged themselves.
     */
    public void setItems(List<D> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public List<D> getItems() {
        return items;
    }

}
