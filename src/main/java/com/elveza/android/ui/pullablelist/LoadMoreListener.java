package com.elveza.android.ui.pullablelist;

/**
 * Told when loading more rows ended, with a status of the list's own kind.
 */
public interface LoadMoreListener {
    void onMoreDataLoadComplete(int status);
}
