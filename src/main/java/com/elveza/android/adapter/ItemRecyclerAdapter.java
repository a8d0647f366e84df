/*
 * A RecyclerView adapter base class that inflates one layout, returned by onGetItemLayoutId, for
 * every view type. It fills a row from dataList, which comes from ListAdapter2. Binds without a
 * payload call onFillItemView. Binds with a payload pass only the first payload to
 * onUpdateItemView, which does nothing unless a subclass overrides it.
 */
package com.elveza.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ItemRecyclerAdapter<D> extends ListAdapter2<D, AdapterViewHolder> {
    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching it, so the layout's own layout
        // parameters are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(onGetItemLayoutId(), parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Any extra payloads after the first are
        // ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //holder更新item部分指定view内容
            onUpdateItemView(holder, position, payloads.get(0));
        }
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        onFillItemView(holder, dataList.get(position), position);
    }

    public abstract int onGetItemLayoutId();

    public abstract void onFillItemView(AdapterViewHolder holder, D data, int position);

    public void onUpdateItemView(AdapterViewHolder holder, int position, Object payload) {
    }
}
