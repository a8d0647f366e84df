/*
 * Shows one portfolio's trades for the current day in a pull-to-refresh list that pages through a
 * TodayTradeLoader. onCreate reads the portfolio id from the extras and closes the screen when it
 * is missing. initViews then wires the title bar, gives the adapter the loader's list and starts
 * the first refresh. Pull-down, load-more and the title-bar refresh button all reach the loader
 * through TodayTradeRefreshListener, and the loader reports back through loadCallback, which
 * updates the list header and footer, the hint view and the adapter.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.TodayTradeAdapter;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.model.TodayTradeLoader;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.dto.QueryTodayTradeDto;

public class QueryTodayTradeActivity extends PortfolioModelActivity {

    PortfolioTitleBar titleBar;
    PullToRefreshListView listView;
    TextView hintView;
    TodayTradeAdapter adapter;
    private String portfolioId;
    private TodayTradeRefreshListener refreshListener = new TodayTradeRefreshListener();

    TodayTradeLoader tradeLoader;
    /**
     * Each branch stops the title-bar refresh spinner first, so the spinner never keeps running
     * after any result.
     */
    private ListCallback<QueryTodayTradeDto> loadCallback = new ListCallback<QueryTodayTradeDto>() {

        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore) {
            titleBar.stopRefreshAnimation();
            // Only a refresh opened the pull header, so only then is the header closed and an
            // earlier empty or error hint hidden; a load-more result leaves the header alone.
            if (isRefresh) {
                hintView.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }

            adapter.notifyDataSetChanged();
            listView.setGetMoreEnabled(hasMore);
        }

        @Override
        public void onEmpty() {
            titleBar.stopRefreshAnimation();
            listView.setGetMoreEnabled(false);
            adapter.clear();
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(getString(R.string.portfolio_no_today_trade_data));
        }

        @Override
        public void onError(int errCode, String errMessage, boolean isRefresh) {
            titleBar.stopRefreshAnimation();
            // When a refresh fails and rows are already shown, they are kept and a toast reports
            // the failure. When there are no rows, the hint shows the server message, or the
            // generic error text if that message is empty. A failed load-more only marks the
            // footer as failed, leaving the rows and the hint unchanged.
            if (isRefresh) {
                listView.setGetMoreEnabled(false);
                listView.onRefreshComplete();
                if (!adapter.isEmpty()) {
                    hintView.setVisibility(View.GONE);
                    ToastUtil.show(QueryTodayTradeActivity.this, getString(R.string.portfolio_find_error));
                } else {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(TextUtils.isEmpty(errMessage) ? getString(R.string.portfolio_find_error) : errMessage);
                }
            } else {
                listView.onGetMoreFailed();
            }
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_today_trade_layout);

        Bundle bundle = getIntent().getExtras();
        // The id comes from the ARG_ID extra; with no extras or an empty value the activity
        // finishes before initViews, so the loader is never built without an id.
        if (bundle != null && bundle.containsKey("ARG_ID")) {
            this.portfolioId = bundle.getString("ARG_ID");
        }

        if (TextUtils.isEmpty(this.portfolioId)) {
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        titleBar = (PortfolioTitleBar) findViewById(R.id.portfolio_title);
        listView = (PullToRefreshListView) findViewById(R.id.portfolio_today_trade_listview);
        hintView = (TextView) findViewById(R.id.portfolio_today_trade_listview_hint);
        hintView.setVisibility(View.GONE);

        titleBar.getTitileView().setText(getString(R.string.portfolio_today_trade));
        titleBar.getBackView().setVisibility(View.VISIBLE);

        titleBar.getRightRefrushView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightRefrushView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listView.startRefresh();
            }
        });
        titleBar.getRightTvView().setVisibility(View.GONE);

        adapter = new TodayTradeAdapter(this);

        // onCreate has already checked portfolioId as non-empty; loadCallback passes no rows
        // itself and only calls notifyDataSetChanged on the adapter that holds this list.
        tradeLoader = new TodayTradeLoader(portfolioId, loadCallback);
        adapter.setList(tradeLoader.getList());
        registerModel(tradeLoader);

        listView.setHeaderDividersEnabled(false);

        listView.setAutoGetMoreEnabled(true);
        // Load-more starts off and is switched on only when a successful load reports hasMore.
        listView.setGetMoreEnabled(false);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.startRefresh();

    }


    private class TodayTradeRefreshListener implements PullRefreshListener {

        @Override
        public void onRefresh() {
            tradeLoader.refresh();
        }

        @Override
        public void onGetMore() {
            tradeLoader.getMore();
        }
    }
}
