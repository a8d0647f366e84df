/*
 * Contract for one kind of search result: subclasses create and bind row holders, keep the shared
 * untyped item list, and may reload data on refresh.
 */
package com.elveza.android.fund.fundbar.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseSearchAdapter<T> {
    List<?> items;

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void refresh();

    public abstract void setItems(List<?> items);
}
