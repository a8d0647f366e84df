package com.elveza.android.ui.pullablelist;

/**
 * Told when the list was pulled down to refresh, or pulled up at its end to load more.
 */
public interface PullToRefreshListener {
    void onRefresh();

    void onGetDown();
}
