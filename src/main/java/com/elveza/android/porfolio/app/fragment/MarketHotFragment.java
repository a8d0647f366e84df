/*
 * Shows a pull-to-refresh list of hot discover entries for the rank type passed in the arguments
 * under RANK_TYPE, loaded through a HotDiscoverLoader. onActivityCreated reads the rank type and
 * either finishes the activity or builds the views and starts the first load. Results arrive
 * through dataCallback, which drives the pull indicator, the load-more switch and a loading view
 * that also serves as the error and empty message area. Tapping an entry opens the account screen
 * for its Zjzh value.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.adapter.DiscoverItemListener;
import com.elveza.android.porfolio.adapter.PortfolioDiscoverAdapter;
import com.elveza.android.porfolio.model.HotDiscoverLoader;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.DiscoverData;
import com.elveza.service.portfolio.bean.dto.DiscoverDto;

public class MarketHotFragment extends PortfolioModelFragment {

    PullToRefreshListView listView;
    PortfolioDiscoverAdapter hotAdapter;

    PfLoadingView loadingView;
    private View rootView;

    private String rankType;

    HotDiscoverLoader hotModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_disc_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("RANK_TYPE")) {
                rankType = bundle.getString("RANK_TYPE");
            }
        }
        if (TextUtils.isEmpty(rankType)) {
            activity.finish();
        } else {
            setupViews();
        }
    }


    /**
     * Must run after rankType is set, because the loader is built with it. It is also the only
     * place where listView, loadingView and hotAdapter are assigned, and dataCallback uses all
     * three.
     */
    private void setupViews() {

        hotAdapter = new PortfolioDiscoverAdapter(activity, 2, true);
        hotModel = new HotDiscoverLoader(rankType, dataCallback);
        addModel(hotModel);

        // The adapter gets the loader's data list only here; later results reach the screen
        // through notifyDataSetChanged in dataCallback, with no further setDataList call.
        hotAdapter.setDataList(hotModel.getDataList());

        PortfolioTitleBar portfolioTitleBar = (PortfolioTitleBar) rootView.findViewById(R.id.portfolio_title);
        portfolioTitleBar.getTitileView().setText("市场热点");
        portfolioTitleBar.getBackView().setVisibility(View.VISIBLE);
        portfolioTitleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        portfolioTitleBar.getRightTvView().setVisibility(View.GONE);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.portfolio_disc_listview);
        loadingView = (PfLoadingView) rootView.findViewById(R.id.v_loading);
        listView.setHeaderDividersEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        // Load-more starts off and is then set from each successful result's hasMore flag in
        // dataCallback.
        listView.setGetMoreEnabled(false);
        listView.setAdapter(hotAdapter);



        listView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                if(hotModel != null) {
                    hotModel.refresh();
                }
            }

            @Override
            public void onGetMore() {
                if(hotModel != null) {
                    hotModel.loadMore();
                }
            }
        });

        hotAdapter.setOnItemClickListener(new DiscoverItemListener() {
            @Override
            public void onItemClick(DiscoverData data) {
                startActivity(IntentFactory.createAccountIntent(data.getZjzh()));
            }
        });


        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.showLoading();
                hotModel.refresh();
            }
        });



        // Starts the first page; dataCallback then hides the loading view or shows a message in
        // it, depending on the result.
        hotModel.refresh();
    }



    /**
     * The refresh flag separates first-page results from load-more results; only first-page
     * results hide the loading view and end the pull indicator.
     */
    ListCallback<DiscoverDto> dataCallback = new ListCallback<DiscoverDto>() {
        @Override
        public void onSuccess(boolean refresh, boolean hasMore) {
            if (refresh) {
                loadingView.hide();
                listView.onRefreshComplete();
            }
            hotAdapter.notifyDataSetChanged();
            listView.setGetMoreEnabled(hasMore);
        }

        @Override
        public void onError(int errCode, String errMessage, boolean refresh) {
            // A failed refresh turns off load-more and shows the message in the loading view when
            // the adapter has nothing to show, or as a toast over existing entries. A failed
            // load-more only reports the failure through onGetMoreFailed.
            if (refresh) {
                listView.setGetMoreEnabled(false);
                listView.onRefreshComplete();

                if (hotAdapter.isEmpty()) {
                    loadingView.showMessage(errMessage);
                } else {
                    ToastUtil.show(getActivity(), errMessage);
                }
            } else {
                listView.onGetMoreFailed();
            }


        }

        // Unlike onSuccess, this does not check the refresh flag: it always ends the refresh,
        // disables load-more and puts the fixed message in the loading view.
        @Override
        public void onEmpty() {
            hotAdapter.notifyDataSetChanged();
            listView.setGetMoreEnabled(false);
            listView.onRefreshComplete();
            loadingView.showMessage("没有更多的板块的数据");
        }
    };

}
