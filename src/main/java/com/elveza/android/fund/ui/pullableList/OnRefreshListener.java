package com.elveza.android.fund.ui.pullableList;

/**
 * Callbacks of a {@link PullableList}: a pull at the top asks for the first page again, reaching
 * the bottom asks for the next one. Screens name the next-page callback onGetDown or onLoadMore;
 * the list calls onGetDown, which hands on to onLoadMore unless a screen overrides it.
 */
public interface OnRefreshListener {

    void onRefresh();

    default void onLoadMore() {
    }

    default void onGetDown() {
        onLoadMore();
    }
}
