package com.elveza.android.ui.ptrlayout;

/**
 * The load-more callback under its other name.
 */
public interface PtrLoadMoreHandler extends LoadMoreHandler {
}
