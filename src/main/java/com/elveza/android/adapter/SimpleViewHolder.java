/*
 * RecyclerView holder that caches child views by id, so each id found in the item view is searched
 * only once.
 */
package com.elveza.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Unchecked cast to the caller's type. An id that isn't found stores null, which reads back as
     * absent, so it is searched again on the next call.
     */
    public <T extends View> T findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }

        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }
}
