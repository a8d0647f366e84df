package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;

/**
 * The transfer list's pull-to-refresh, get-more and reload: a pull or a reload asks the first
 * page again (a reload shows the loading view first), get-more the next page.
 */
class PFTransferRefreshListener implements PullToRefreshListView.OnRefreshListener, PfLoadingView.ReloadListener {

    private final PFTransferListFragment fragment;

    PFTransferRefreshListener(PFTransferListFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh5() {
        fragment.transferRequest.send();
    }

    @Override
    public void onLoadMore() {
        fragment.transferRequest.sendMore();
    }

    @Override
    public void onReload() {
        fragment.loadingView.showLoading();
        fragment.transferRequest.send();
    }
}
