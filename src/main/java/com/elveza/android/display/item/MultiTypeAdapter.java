/*
 * RecyclerView adapter that hands each row to an ItemViewBinder chosen by view type through the
 * ItemViewFactory methods a subclass implements. Every holder gets its binder, this adapter and
 * one shared DataMap, and every position is bounds-checked against dataList before use.
 */
package com.elveza.android.display.item;

import android.view.ViewGroup;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.data.DataMap;

import java.util.List;

public abstract class MultiTypeAdapter<E> extends ListAdapter2<E, ItemViewHolder> implements ItemViewFactory<E> {

    public static final int NO_TYPE = -1;

    protected final DataMap mMapData = new DataMap();

    public MultiTypeAdapter setData(List<E> dataList) {
        // Stores the list reference as given; later changes to that list show through, and null
        // gives a count of 0.
        this.dataList = dataList;
        return this;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewBinder<E> itemViewBinder = onCreateItemViewAdapter(viewType);
        ItemViewHolder viewHolder = new ItemViewHolder(itemViewBinder.onCreateView(parent), itemViewBinder, this, getContextMap());
        itemViewBinder.onCreate(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // A null list or a position outside it binds nothing; e.g. with 3 items, position 3 is
        // skipped.
        if (checkItems(position)) return;
        holder.binder.bindData(holder, dataList.get(position), position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        if (checkItems(position)) return;
        // An empty payload list means a full rebind, left to the superclass; otherwise only the
        // binder's payload overload runs.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.binder.bindData(holder, dataList.get(position), position, payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns NO_TYPE (-1) for an out-of-range position instead of asking the factory.
        if (checkItems(position)) return NO_TYPE;
        return getViewType(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    private boolean checkItems(int position) {
        return dataList == null || position < 0 || position >= dataList.size();
    }

    public DataMap getContextMap() {
        return mMapData;
    }

}
