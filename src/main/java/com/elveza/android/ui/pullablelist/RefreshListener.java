package com.elveza.android.ui.pullablelist;

/**
 * Told by a {@link Refreshable} list to refresh, or to load more rows.
 */
public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}
