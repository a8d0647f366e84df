package com.elveza.android.ui.pullablelist;

/**
 * Told when the list was pulled down to refresh, or asks for more rows at its end.
 */
public interface PullRefreshListener {
    void onRefresh();

    void onGetMore();
}
