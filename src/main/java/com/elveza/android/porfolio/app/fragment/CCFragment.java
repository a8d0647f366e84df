/*
 * Shows a portfolio's holdings in a pull-to-refresh list, fed by a HoldingLoader built for the
 * portfolio id passed in the arguments. onActivityCreated reads the arguments and closes the
 * activity when no id is given; otherwise initViews wires the title bar, adapter, loader and
 * listeners, then starts the first load. One RefreshListener drives pull-to-refresh, reload and
 * load-more, and loadCallback updates the list, loading view and load-more state when the loader
 * answers. fragmentType picks the behaviour: 1 broadcasts row clicks, actions and the position
 * instead of opening screens, and any non-zero value hides the title bar.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.HoldingActionListener;
import com.elveza.android.porfolio.adapter.HoldingAdapter;
import com.elveza.android.porfolio.adapter.HoldingClickListener;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.HoldingLoader;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.QueryHoldingData;
import com.elveza.service.portfolio.bean.dto.QueryHoldingDto;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinManager;

import java.util.List;

/**
 * 持仓明细
 */
public class CCFragment extends PortfolioModelFragment {
    private View rootView;
    private TextView nameLabel;
    private TextView costLabel;
    private TextView lastPriceLabel;
    private TextView profitLabel;
    private TextView weightLabel;
    PullToRefreshListView listView;
    PfLoadingView loadingView;

    /**
     * Set from the FRAGMENT_TYPE argument; it also indexes labelColors, so 0 uses the first row of
     * colours and 1 the second.
     */
    int fragmentType = 0;

    String portfolioId;
    String portfolioName;
    String portfolioRate;
    HoldingAdapter holdingAdapter;
    HoldingLoader holdingLoader;

    /**
     * One instance serves the list's pull-to-refresh, the adapter's load listener and the loading
     * view's reload action.
     */
    private RefreshListener listener = new RefreshListener();

    /**
     * One row per fragmentType, five colour resources each, applied in order to the name, cost,
     * last price, profit and weight labels by applyLabelColors.
     */
    private static int[][] labelColors = {
            { R.color.pf_text_main, R.color.pf_text_main, R.color.pf_text_main, R.color.pf_text_main,
                    R.color.pf_text_main },
            { R.color.pf_text_gray, R.color.pf_text_gray, R.color.pf_text_gray, R.color.pf_text_gray,
                    R.color.pf_text_gray } };
    private String userId;
    /**
     * Position given to loadHoldings; it is stored only when fragmentType is 1 and is broadcast
     * after each request finishes.
     */
    private int pendingPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_cc_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Each argument is read only if its key is present, so missing keys leave the defaults:
        // fragmentType stays 0 and the strings stay null.
        if (args != null && args.containsKey("ARG_ID")) {
            portfolioId = args.getString("ARG_ID");
        }
        if (args != null && args.containsKey("FRAGMENT_TYPE")) {
            fragmentType = args.getInt("FRAGMENT_TYPE");
        }
        if (args != null && args.containsKey("USERID")) {
            userId = args.getString("USERID");
        }
        if (args != null && args.containsKey("PROTFOLIO_NAME")) {
            portfolioName = args.getString("PROTFOLIO_NAME");
        }
        if (args != null && args.containsKey("PROTFOLIO_RATE")) {
            portfolioRate = args.getString("PROTFOLIO_RATE");
        }

        // Without a portfolio id nothing can be loaded, so the host activity is closed and the
        // views are never set up.
        if (TextUtils.isEmpty(portfolioId)) {
            activity.finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        PortfolioTitleBar titlebar = (PortfolioTitleBar) rootView.findViewById(R.id.portfolio_title);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.portfolio_cc_listview);
        loadingView = (PfLoadingView) rootView.findViewById(R.id.v_loading);

        nameLabel = (TextView) rootView.findViewById(R.id.portfolio_cc_lab_name);
        costLabel = (TextView) rootView.findViewById(R.id.portfolio_cc_lab_cbj);
        lastPriceLabel = (TextView) rootView.findViewById(R.id.portfolio_cc_lab_zxj);
        profitLabel = (TextView) rootView.findViewById(R.id.portfolio_cc_lab_yk);
        weightLabel = (TextView) rootView.findViewById(R.id.portfolio_cc_lab_cw);
        // Needs the label fields found just above and fragmentType already read from the
        // arguments, since it indexes labelColors with it.
        applyLabelColors();

        titlebar.getTitileView().setText("持仓明细");

        titlebar.getBackView().setVisibility(View.VISIBLE);
        titlebar.getBackView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        titlebar.getRightTvView().setVisibility(View.GONE);

        // The loader reports through loadCallback; onSuccess passes no new rows and only calls
        // notifyDataSetChanged, so the adapter is set up here with the loader's list.
        holdingAdapter = new HoldingAdapter(activity, userId);
        holdingLoader = new HoldingLoader(portfolioId, loadCallback);
        addModel(holdingLoader);
        holdingAdapter.setList(holdingLoader.getList());
        listView.setHeaderDividersEnabled(false);
        // Load-more starts off and is switched on only when a successful load reports hasMore.
        listView.setAutoGetMoreEnabled(true);
        listView.setGetMoreEnabled(false);
        listView.setOnRefreshListener(listener);
        holdingAdapter.setLoadListener(listener);
        // Row and action taps: in mode 1 only the stock code is broadcast, in other modes a screen
        // is opened with the portfolio id, name, rate and the code.
        holdingAdapter.setHoldingClickListener(new HoldingClickListener() {

            @Override
            public void onHoldingClick(QueryHoldingData item) {
                if (item != null) {
                    if (fragmentType == 1) {
                        PortfolioBroadcast.notifyHoldingClick(activity, item.getCode());
                    } else {
                        ActivityNavigator.startForClick(activity, portfolioId, portfolioName, portfolioRate, item.getCode());
                    }
                }
            }
        });
        holdingAdapter.setHoldingActionListener(new HoldingActionListener() {

            @Override
            public void onHoldingAction(QueryHoldingData item) {
                if (item != null) {
                    if (fragmentType == 1) {
                        PortfolioBroadcast.notifyHoldingAction(activity, item.getCode());
                    } else {
                        ActivityNavigator.startForAction(activity, portfolioId, portfolioName, portfolioRate, item.getCode());
                    }
                }

            }
        });
        // A plain row tap opens the stock page by code and name, reading the adapter's list at the
        // tapped position; nothing happens when the list is null or empty.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (holdingAdapter == null)
                    return;

                List<QueryHoldingData> data = holdingAdapter.getList();
                if (data != null && data.size() > 0) {
                    QueryHoldingData code = data.get(position);
                    openStockPage(code.getCode(), code.getName());
                }
            }
        });
        loadingView.setOnReloadListener(listener);

        listView.setAdapter(holdingAdapter);
        if (fragmentType != 0)
            titlebar.setVisibility(View.GONE);
        // The first load goes through refresh, so it runs as loadHoldings(-1).
        refresh();
    }

    /**
     * Full reload with position -1, so in mode 1 the position broadcast after this load is -1.
     */
    final void refresh() {
        loadHoldings(-1);
    }

    /**
     * Shows the loading view and asks the loader for the first page; the result arrives in
     * loadCallback, which hides or replaces the loading view.
     */
    public void loadHoldings(int position) {
        if (fragmentType == 1) {
            pendingPosition = position;
        }
        loadingView.showLoading();
        holdingLoader.request();
    }

    /**
     * Pull-to-refresh and reload both restart from the first page with request() and, unlike
     * loadHoldings, do not show the loading view or change pendingPosition; only onGetMore asks
     * for the next page.
     */
    private class RefreshListener implements PullRefreshListener, PfLoadingView.ReloadListener {

        @Override
        public void onGetMore() {
            holdingLoader.requestMore();
        }

        @Override
        public void onRefresh() {
            holdingLoader.request();
        }

        @Override
        public void onReload() {
            holdingLoader.request();
        }
    }

    /**
     * Every branch first calls onRequestFinished, which dismisses any loading toast and, in mode
     * 1, broadcasts pendingPosition.
     */
    ListCallback<QueryHoldingDto> loadCallback = new ListCallback<QueryHoldingDto>() {

        @Override
        public void onEmpty() {
            // An empty result clears the rows, turns load-more off, ends the pull gesture and
            // shows the no-holdings message in the loading view.
            onRequestFinished();
            listView.setGetMoreEnabled(false);
            listView.onRefreshComplete();
            holdingAdapter.clear();
            loadingView.showMessage(getResString(R.string.portfolio_no_holds_data));
        }

        @Override
        public void onSuccess(boolean realRequest, boolean hasMore) {
            onRequestFinished();
            if (realRequest) {
                loadingView.hide();
                listView.onRefreshComplete();
            }
            holdingAdapter.notifyDataSetChanged();
            listView.setGetMoreEnabled(hasMore);
        }

        @Override
        public void onError(int code, String message, boolean realRequest) {
            onRequestFinished();
            // A failed first-page load ends the pull and turns load-more off; mode 1 empties the
            // list and shows the message in place, other modes show it in place only when there
            // are no rows, else as a toast so existing rows stay visible.
            if (realRequest) {
                listView.onRefreshComplete();
                listView.setGetMoreEnabled(false);
                if (fragmentType == 1) {
                    holdingAdapter.clear();
                    loadingView.showMessage(message);
                } else if (holdingAdapter.isEmpty()) {
                    loadingView.showMessage(message);
                } else {
                    ToastUtil.show(getActivity(), message);
                }
            } else {
                // A failed next page keeps the current rows and lets the list show its get-more
                // failure.
                holdingAdapter.notifyDataSetChanged();
                listView.onGetMoreFailed();
            }
        }
    };

    /**
     * Shared end step for every loader outcome, whether empty, success or error.
     */
    final void onRequestFinished() {
        ToastUtil.dismissLoading();

        notifyPositionChanged();
    }

    private void notifyPositionChanged() {
        if (fragmentType == 1) {
            PortfolioBroadcast.notifyPosition(activity, pendingPosition);
        }
    }

    /**
     * Opens the stock screen by a class name resolved at run time; nothing happens if code or name
     * is empty, and any failure, such as the class not being found, is only printed.
     */
    final void openStockPage(String code, String name) {
        try {
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                Intent intent = new Intent();
                intent.setClass(activity, Class.forName("com.elveza.android.activity.StockActivity"));
                String stockCode = Stock.ConvertToLocStr(code);
                Stock temp = new Stock(stockCode, name);
                intent.putExtra("stock", temp);
                intent.putExtra("fromGuba", true);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the five header labels from the current skin using the labelColors row chosen by
     * fragmentType.
     */
    private void applyLabelColors() {
        nameLabel.setTextColor(SkinManager.getSkin().getColor(labelColors[fragmentType][0]));
        costLabel.setTextColor(SkinManager.getSkin().getColor(labelColors[fragmentType][1]));
        lastPriceLabel.setTextColor(SkinManager.getSkin().getColor(labelColors[fragmentType][2]));
        profitLabel.setTextColor(SkinManager.getSkin().getColor(labelColors[fragmentType][3]));
        weightLabel.setTextColor(SkinManager.getSkin().getColor(labelColors[fragmentType][4]));
    }
}
