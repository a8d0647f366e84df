/*
 * Supplies a RecyclerView, as a ListProvider, with its adapter, a vertical LinearLayoutManager and
 * a LinearDividerDecoration. The manager and the divider are created on first request, and later
 * calls return the same instances. A subclass that assigns the protected fields first therefore
 * gets its own objects returned. onSkinChanged reloads the divider drawable only once the divider
 * exists.
 */
package com.elveza.android.berlin.ui.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.berlin.ui.home.decoration.LinearDividerDecoration;
import com.elveza.android.berlin.ui.home.list.ListProvider;

import skin.lib.SkinTheme;

/**
 * RecyclerView 委托基类，提供 adapter、布局和分割线
 */
public class RecyclerDelegate<T extends RecyclerView.Adapter>  implements ListProvider {

    private Context context;
    protected T adapter;
    protected LinearLayoutManager layoutManager;
    protected LinearDividerDecoration divider;

    public RecyclerDelegate(@NonNull Context context, @NonNull T adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        if (divider == null) {
            divider = new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL);
        }
        return divider;
    }

    @Override
    public void onSkinChanged(SkinTheme theme) {
        // Before getItemDecoration is first called there is no divider to update, and the divider
        // reads the current skin when it is built.
        if(divider != null) {
            divider.reloadDivider();
        }
    }
}
