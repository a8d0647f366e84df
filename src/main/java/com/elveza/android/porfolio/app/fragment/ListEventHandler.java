package com.elveza.android.porfolio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.adapter.DiscoverItemListener;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.service.portfolio.bean.DiscoverData;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * The events of a ranking list (of the real portfolios, or of the simulated ones): pull to
 * refresh and the reload tap load the first page again, the list's end the next page, a tapped
 * row opens that portfolio's page.
 */
class ListEventHandler implements PullRefreshListener, PfLoadingView.ReloadListener,
        AdapterView.OnItemClickListener, DiscoverItemListener {

    private final RealPortfolioListFragment realList;
    private final VirtualPortfolioListFragment virtualList;

    ListEventHandler(RealPortfolioListFragment fragment) {
        realList = fragment;
        virtualList = null;
    }

    ListEventHandler(VirtualPortfolioListFragment fragment) {
        realList = null;
        virtualList = fragment;
    }

    @Override
    public void onRefresh() {
        if (realList != null) {
            realList.rankRequest.request();
        } else {
            virtualList.dataLoader.refresh();
        }
    }

    @Override
    public void onGetMore() {
        if (realList != null) {
            realList.rankRequest.requestMore();
        } else {
            virtualList.dataLoader.loadMore();
        }
    }

    @Override
    public void onReload() {
        if (realList != null) {
            realList.loadingView.showLoading();
        } else {
            virtualList.loadingView.showLoading();
        }
        onRefresh();
    }

    /** A real portfolio's row (the list's header rows are no portfolio). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof RPfDetailInfo && realList != null && realList.getActivity() != null) {
            realList.startActivity(IntentFactory.createAccountIntent(((RPfDetailInfo) item).getZjzh()));
        }
    }

    /** A simulated portfolio's row. */
    @Override
    public void onItemClick(DiscoverData data) {
        if (virtualList != null && virtualList.getActivity() != null) {
            EMLogEvent.w(virtualList.getActivity(), VirtualPortfolioListFragment.logEventNameOf(virtualList, virtualList.rank));
            virtualList.startActivity(IntentFactory.createAccountIntent(data.getZjzh()));
        }
    }
}
