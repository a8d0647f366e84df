/*
 * Shows a paged, pull-to-refresh list of a portfolio's trades between a start and end date passed
 * in the launching intent. onCreate reads the extras and closes the screen if any is missing.
 * initViews sets up the title bar, hands a HistoryTradeAdapter the list held by a
 * HistoryTradeRequest, and starts the first refresh. Pull gestures become request sends through
 * HistoryTradeRefreshListener, and the ListCallback turns each result back into list, hint and
 * title-bar state. comeFrom decides whether the title bar offers a refresh button or a link to
 * pick another date range.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.HistoryTradeAdapter;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.model.HistoryTradeRequest;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.service.portfolio.bean.dto.QueryHistoryTradeDto;

/**
 * @describe 历史成交查询
 * 
 */
public class QueryHistoryTradeActivity extends PortfolioModelActivity {
    
    String portfolioId;
    
    /**
     * Defaults to "0", the refresh-button layout, when the extra is absent. A COME_FROM extra that
     * holds no String still overrides it with null and ends the screen through the check in
     * onCreate.
     */
    String comeFrom = "0";
    
    private String startDate;
    
    private String endDate;
    
    PortfolioTitleBar titleBar;
    
    PullToRefreshListView listView;
    
    TextView hintView;
    
    HistoryTradeAdapter adapter;
    
    HistoryTradeRequest request;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_today_trade_layout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ARG_ID")) {
            portfolioId = bundle.getString("ARG_ID");
        }
        if (bundle != null && bundle.containsKey("START_DATA")) {
            startDate = bundle.getString("START_DATA");
        }
        if (bundle != null && bundle.containsKey("END_DATA")) {
            endDate = bundle.getString("END_DATA");
        }
        if (bundle != null && bundle.containsKey("COME_FROM")) {
            comeFrom = bundle.getString("COME_FROM");
        }
        // All four values are required. Returning after finish keeps initViews from building a
        // request with missing dates.
        if (TextUtils.isEmpty(portfolioId) || TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate) || TextUtils.isEmpty(comeFrom)) {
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
        titleBar.getTitileView().setText("历史成交");
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // "0": refresh button in the title bar; otherwise a link to query another time range
        if ("0".equals(comeFrom)) {
            titleBar.getRightRefrushView().setVisibility(View.VISIBLE);
            titleBar.getRightRefrushView().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    listView.startRefresh();
                }
            });
            
            titleBar.getRightTvView().setVisibility(View.GONE);
        }
        else {
            titleBar.getRightRefrushView().setVisibility(View.GONE);
            titleBar.getRightTvView().setText("查询更多");
            // Opens the date-picking screen with this portfolio id and ACTIVITY_TYPE 1. This
            // activity is not finished, so going back returns here.
            titleBar.getRightTvView().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	Bundle bundle = new Bundle();
                	bundle.putString("ARG_ID", portfolioId);
                	bundle.putInt("ACTIVITY_TYPE", 1);
                    ActivityNavigator.startActivity(QueryHistoryTradeActivity.this, QueryHistorySelectTimeActivity.class, bundle);
                }
            });
        }
        
        adapter = new HistoryTradeAdapter(this);
        request = new HistoryTradeRequest(portfolioId, callback);
        request.setStartDate(startDate);
        request.setEndDate(endDate);
        // The callbacks never pass rows to the adapter and only call notifyDataSetChanged, so the
        // adapter works from the list taken from the request here.
        adapter.setDataList(request.getDataList());
        registerModel(request);
        listView.setHeaderDividersEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        // Get-more starts disabled and is switched on only by onSuccess when hasNext is true, so
        // no next page is asked for before the first page arrives.
        listView.setGetMoreEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.startRefresh();
    }
    
    private class HistoryTradeRefreshListener implements PullRefreshListener {
        
        @Override
        public void onRefresh() {
            // A refresh resets the request before sending, while onGetMore sends without a reset
            // so that it continues the current load.
            request.reset();
            request.send();
        }
        
        @Override
        public void onGetMore() {
            request.send();
        }
    }
    
    private HistoryTradeRefreshListener refreshListener = new HistoryTradeRefreshListener();
    
    private ListCallback<QueryHistoryTradeDto> callback = new ListCallback<QueryHistoryTradeDto>() {
        
        @Override
        public void onSuccess(boolean isRefresh, boolean hasNext) {
            // The title-bar refresh view is visible only when comeFrom is "0", so its animation is
            // stopped only then.
            if("0".equals(comeFrom)){
                titleBar.stopRefreshAnimation();
            }
            // Only a refresh hides the hint and closes the pull header. Every success then redraws
            // the rows and copies hasNext into get-more, so a last page stops further loads.
            if (isRefresh) {
                hintView.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }
            adapter.notifyDataSetChanged();
            listView.setGetMoreEnabled(hasNext);
        }
        
        @Override
        public void onError(int errCode, String msg, boolean isRefresh) {
            if("0".equals(comeFrom)){
                titleBar.stopRefreshAnimation();
            }
            // A failed refresh disables get-more. Rows already shown stay, with a toast. An empty
            // list instead shows the server message in the hint, or the generic find-error text
            // when the message is empty.
            if (isRefresh) {
                listView.setGetMoreEnabled(false);
                listView.onRefreshComplete();
                if (!adapter.isEmpty()) {
                    hintView.setVisibility(View.GONE);
                    ToastUtil.show(QueryHistoryTradeActivity.this, getString(R.string.portfolio_find_error));
                }
                else {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(TextUtils.isEmpty(msg) ? getString(R.string.portfolio_find_error) : msg);
                }
            }
            else {
                // A failed get-more only tells the list, leaving the rows and the get-more setting
                // as they were.
                listView.onGetMoreFailed();
            }
        }
        
        @Override
        public void onEmpty() {
            if("0".equals(comeFrom)){
                titleBar.stopRefreshAnimation();
            }
            listView.setGetMoreEnabled(false);
            // Old rows are cleared so they do not stay visible under the no-data hint.
            adapter.clear();
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("没有历史成交的数据");
        }
    };
    
}
