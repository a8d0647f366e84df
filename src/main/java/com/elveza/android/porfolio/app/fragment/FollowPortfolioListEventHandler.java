/*
 * Routes the follow list's UI events straight into its fragment's package-visible portfolioModel,
 * loadingView and sortPortfolios. Each field is read when the event fires, so those must be set
 * before the listeners can be triggered.
 */
package com.elveza.android.porfolio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioListTabView;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.service.portfolio.bean.Portfolio;

/**
 * The events of FollowPortfolioListFragment: pull to refresh and the reload tap load the list
 * again (one page, no next page), a header tab sorts the rows, a tapped row opens that
 * portfolio's detail page.
 */
class FollowPortfolioListEventHandler implements PullRefreshListener, PfLoadingView.ReloadListener,
        AdapterView.OnItemClickListener, PortfolioListTabView.PortfolioListTabListener {

    private final FollowPortfolioListFragment fragment;

    FollowPortfolioListEventHandler(FollowPortfolioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Reloads the whole list through the fragment's model; the result reaches the screen
        // through the model's own callback.
        fragment.portfolioModel.refresh();
    }

    @Override
    public void onGetMore() {
    }

    @Override
    public void onReload() {
        // The loading view is shown first so it covers the error state while the new request runs.
        fragment.loadingView.showLoading();
        fragment.portfolioModel.refresh();
    }

    @Override
    public void onTabClick(int position, boolean ascending) {
        fragment.sortPortfolios(position, ascending);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's adapter, and the instanceof check skips any
        // row that is not a Portfolio.
        Object item = parent.getItemAtPosition(position);
        // A detached fragment has no activity to start the detail page from, so the tap is
        // dropped.
        if (item instanceof Portfolio && fragment.getActivity() != null) {
            Portfolio portfolio = (Portfolio) item;
            new ActivityRequest(IntentFactory.createPortfolioIntent(portfolio.getZuheflag(), portfolio.getZjzh()))
                    .start(fragment.getActivity());
        }
    }
}
