package com.elveza.android.berlin.ui.home.privider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.ui.home.multitype.ItemViewProvider;

/**
 * Provider for items of a type no provider is registered for: an empty row of no height, so an
 * unknown item takes no room in the feed.
 */
public class DefaultItemProvider extends ItemViewProvider<Object, CommonViewHolder> {

    @NonNull
    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View empty = new View(parent.getContext());
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new CommonViewHolder(empty);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommonViewHolder holder, @NonNull Object item) {
    }
}
