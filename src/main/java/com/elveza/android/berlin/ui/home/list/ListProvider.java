package com.elveza.android.berlin.ui.home.list;

import android.support.v7.widget.RecyclerView;

import skin.lib.SkinTheme;

/**
 * What a home list needs to set up its RecyclerView (adapter, layout manager, divider) and to
 * follow a change of skin.
 */
public interface ListProvider {
    RecyclerView.Adapter getAdapter();

    RecyclerView.LayoutManager getLayoutManager();

    RecyclerView.ItemDecoration getItemDecoration();

    void onSkinChanged(SkinTheme theme);
}
