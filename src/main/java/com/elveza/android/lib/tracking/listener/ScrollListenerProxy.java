package com.elveza.android.lib.tracking.listener;

import android.widget.AbsListView;

/**
 * Stands in a list's scroll listener: passes every call on to the app's own listener (if any)
 * and reports scroll-state changes to the tracking.
 */
public class ScrollListenerProxy implements AbsListView.OnScrollListener {

    private final AbsListView.OnScrollListener origin;
    private final ScrollCallback callback;

    public ScrollListenerProxy(AbsListView.OnScrollListener origin, ScrollCallback callback) {
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (origin != null) {
            origin.onScrollStateChanged(view, scrollState);
        }
        if (callback != null) {
            callback.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (origin != null) {
            origin.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
