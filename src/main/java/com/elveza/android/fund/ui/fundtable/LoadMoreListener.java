package com.elveza.android.fund.ui.fundtable;

/**
 * isRetry is true from a retry click and false when scrolling reaches the end.
 */
public interface LoadMoreListener {

    /**
     * Do operations for loading more data.
     * @param isRetry Indicate the loading is triggered from retry item clicked.
     */
    void onLoadMore(boolean isRetry);
}
