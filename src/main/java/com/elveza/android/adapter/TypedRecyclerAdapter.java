/*
 * Single-layout recycler adapter: every view type inflates getLayoutId into a SimpleViewHolder.
 * Binding casts the item at the position to D and passes it to the subclass's bindData.
 */
package com.elveza.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Extends the raw BaseRecyclerAdapter, so items is a raw List and each element needs a cast to D.
 */
public abstract class TypedRecyclerAdapter<D> extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders made by createItemViewHolder; overriding creation to
        // return another holder type breaks binding.
        bindItemViewHolder((SimpleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SimpleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, so the layout's own layout params
        // apply and RecyclerView adds the view itself.
        return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    public void bindItemViewHolder(SimpleViewHolder holder, int position) {
        D item = (D) items.get(position);
        bindData(holder, item, position);
    }

    public abstract int getLayoutId();

    public abstract void bindData(SimpleViewHolder viewHolder, D model, int position);

}
