package com.elveza.android.berlin.ui.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Creates and binds the rows of one item type of a MultiTypeAdapter. The adapter sets itself as
 * adapter each time it asks the provider for a new holder.
 *
 * @param <T>  item type
 * @param <VH> view holder type
 */
public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> {
    protected MultiTypeAdapter adapter;

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);
}
