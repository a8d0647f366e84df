package com.elveza.android.ui.ptrlayout;

/**
 * Told when the list was scrolled to its end and more rows should be loaded; the layout waits
 * until one of the loadMore* calls of {@link EMPtrLayout}.
 */
public interface LoadMoreHandler {
    void onLoadMoreBegin();
}
