package com.elveza.android.porfolio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.service.portfolio.bean.Portfolio;

/**
 * The events of UserPortfolioListFragment: pull to refresh and the reload tap load the list again
 * (it is one page, so there is no next page), a tapped row opens that portfolio's detail page.
 */
class UserPortfolioListListener implements PullRefreshListener, PfLoadingView.ReloadListener,
        AdapterView.OnItemClickListener {

    private final UserPortfolioListFragment fragment;

    UserPortfolioListListener(UserPortfolioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loader.refresh();
    }

    @Override
    public void onGetMore() {
    }

    @Override
    public void onReload() {
        fragment.refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Portfolio && fragment.getActivity() != null) {
            Portfolio portfolio = (Portfolio) item;
            new ActivityRequest(IntentFactory.createPortfolioIntent(portfolio.getZuheflag(), portfolio.getZjzh()))
                    .start(fragment.getActivity());
        }
    }
}
