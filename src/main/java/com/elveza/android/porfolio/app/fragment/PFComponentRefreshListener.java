package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;

/**
 * The component list's pull-to-refresh, get-more and reload: a pull or a reload asks the first
 * page again (a reload shows the loading view first), get-more the next page.
 */
class PFComponentRefreshListener implements PullToRefreshListView.OnRefreshListener, PfLoadingView.ReloadListener {

    private final PFComponentListFragment fragment;

    PFComponentRefreshListener(PFComponentListFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh5() {
        fragment.componentRequest.send();
    }

    @Override
    public void onLoadMore() {
        fragment.componentRequest.sendMore();
    }

    @Override
    public void onReload() {
        fragment.loadingView.showLoading();
        fragment.componentRequest.send();
    }
}
