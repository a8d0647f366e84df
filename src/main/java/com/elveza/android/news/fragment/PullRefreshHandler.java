/*
 * Connects the list's pull gestures to the fragment. A pull restarts from page 1. Get-more
 * advances the shared page counter and requests that page, and StateRunnable steps the counter
 * back if the request fails.
 */
package com.elveza.android.news.fragment;

import com.elveza.android.ui.pullablelist.PullRefreshListener;

class PullRefreshHandler implements PullRefreshListener {
    final SelfStockNewsFragment fragment;

    PullRefreshHandler(SelfStockNewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.refresh();
    }

    @Override
    public void onGetMore() {
        SelfStockNewsFragment newsFragment = this.fragment;
        newsFragment.page++;
        this.fragment.requestData(this.fragment.menuType, this.fragment.page, false);
    }
}
