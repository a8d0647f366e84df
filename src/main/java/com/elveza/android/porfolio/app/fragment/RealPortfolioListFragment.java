/*
 * Shows one ranking of portfolios in a pull-to-refresh list that loads page by page. onViewCreated
 * picks the rank, builds a PortfolioRankRequest that reports to the callback field, and points the
 * adapter at the request's own data list. It registers the request with addModel and then fires
 * the first load. The callback then drives the adapter, the list's refresh and get-more state, and
 * the loading view, so the views must already be assigned when a response arrives.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.PortfolioRankRequest;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.PortfolioRank;
import com.elveza.service.portfolio.bean.RPFRankResponse;

/**
 * 实盘组合列表
 */
public class RealPortfolioListFragment extends PortfolioModelFragment {

    PullToRefreshListView listView;
    PortfolioRankRequest rankRequest;
    PfLoadingView loadingView;
    RankListAdapter adapter;

    /**
     * Built with this fragment and registered in onViewCreated for pull-to-refresh, item clicks
     * and the loading view's reload.
     */
    private ListEventHandler eventHandler = new ListEventHandler(this);

    public RealPortfolioListFragment() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pf_fragment_rpf_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The rank travels under the PortfolioRank simple class name, the same key
        // RealPortfolioRankFragment.switchRank writes. With no arguments or no rank, PROFIT_5 is
        // used.
        PortfolioRank initRank = null;
        Bundle args = getArguments();
        if (args != null) {
            initRank = args.getParcelable(PortfolioRank.class.getSimpleName());
        }
        initRank = initRank == null ? PortfolioRank.PROFIT_5 : initRank;

        // The callback field is already set here, because field initializers run during
        // construction, before onViewCreated.
        rankRequest = new PortfolioRankRequest(initRank.getCode(), callback);
        adapter = new RankListAdapter(this, view.getContext());
        // The adapter shows the request's list itself, so notifyDataSetChanged in the callback is
        // enough to show new rows.
        adapter.setDataList(rankRequest.getDataList());
        addModel(rankRequest);

        listView = (PullToRefreshListView) view.findViewById(R.id.portfolio_disc_listview);
        loadingView = (PfLoadingView) view.findViewById(R.id.v_loading);

        listView.setHeaderDividersEnabled(false);
        // Get-more stays off until a success reports hasMore.
        listView.setAutoGetMoreEnabled(true);
        listView.setGetMoreEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(eventHandler);
        listView.setOnItemClickListener(eventHandler);
        loadingView.setOnReloadListener(eventHandler);

        rankRequest.request();
    }

    ListCallback<RPFRankResponse> callback = new ListCallback<RPFRankResponse>() {
        @Override
        public void onEmpty() {
            adapter.notifyDataSetChanged();
            listView.setGetMoreEnabled(false);
            listView.onRefreshComplete();
            loadingView.showMessage("\u6682\u65e0\u6570\u636e");
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore) {
            adapter.notifyDataSetChanged();
            // For a refresh the pull animation ends and the loading view hides. A get-more success
            // only updates the rows and the hasMore flag.
            if (isRefresh) {
                loadingView.hide();
                listView.onRefreshComplete();
            }
            listView.setGetMoreEnabled(hasMore);
        }

        @Override
        public void onError(int statusCode, String content, boolean isRefresh) {
            // If a refresh fails while the list is empty, the message goes into the loading view,
            // which offers reload. Otherwise a toast leaves the shown rows in place. A failed
            // get-more lets the list retry through onGetMoreFailed.
            if (isRefresh) {
                listView.setGetMoreEnabled(false);
                listView.onRefreshComplete();
                if (adapter.isEmpty()) {
                    loadingView.showMessage(content);
                } else {
                    ToastUtil.show(getActivity(), content);
                }
            } else {
                listView.onGetMoreFailed();
            }
        }
    };

}
