/*
 * Shows a portfolio's past orders between two dates in a pull-to-refresh list. onCreate reads the
 * id and the date range from the intent extras and closes the screen when any of them is empty.
 * initView wires the title bar, builds an EntrustQueryModel for that range, points the adapter at
 * the model's data list and starts a refresh. Pull and get-more requests go through
 * RefreshListener to model.refresh and model.loadMore, and the model reports back through
 * dataCallback, which updates the list state, the hint text and the title-bar animation.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.EntrustAdapter;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.model.EntrustQueryModel;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.dto.QueryHistoryEntrustDto;

/**
 * 模拟组合--历史委托
 */
public class QueryHistoryEntrustActivity extends PortfolioModelActivity {
	PortfolioTitleBar titleBar;
	PullToRefreshListView listView;
	TextView hintView;
	EntrustAdapter adapter;
	
	/**
	 * Compact yyyyMMdd strings as sent by QueryHistorySelectTimeActivity under START_DATA and
	 * END_DATA, handed to the model unchanged.
	 */
	private String startDate;
	private String endDate;
	
	EntrustQueryModel model;
	private RefreshListener refreshListener = new RefreshListener();
	/**
	 * Every branch first stops the title-bar refresh animation, so the spinner ends whether the
	 * load succeeds, is empty or fails.
	 */
	private ListCallback<QueryHistoryEntrustDto> dataCallback = new ListCallback<QueryHistoryEntrustDto>() {

		@Override
		public void onEmpty() {
			titleBar.stopRefreshAnimation();
			// Get-more is turned off and the adapter cleared so rows from an earlier load do not
			// stay visible under the empty-state hint.
			listView.setGetMoreEnabled(false);
			adapter.clearData();
			listView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("没有历史委托的数据");
		}

		@Override
		public void onSuccess(boolean isRefresh, boolean hasMore) {
			titleBar.stopRefreshAnimation();
			// Only a refresh hides the hint and closes the pull header; a get-more success just
			// redraws the list.
			if (isRefresh) {
				hintView.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}
			adapter.notifyDataSetChanged();
			// A false hasMore stops further automatic get-more requests until a later success
			// turns them back on.
			listView.setGetMoreEnabled(hasMore);
		}

		@Override
		public void onError(int code, String errorMessage, boolean isRefresh) {
			titleBar.stopRefreshAnimation();
			// On a failed refresh, a toast is enough when rows are already shown; with an empty
			// list the hint shows the server message, or the generic error string when that
			// message is null or empty.
			if (isRefresh) {
				listView.setGetMoreEnabled(false);
				listView.onRefreshComplete();

				if (!adapter.isEmpty()) {
					hintView.setVisibility(View.GONE);
					ToastUtil.show(QueryHistoryEntrustActivity.this,getString(R.string.portfolio_find_error));
				} else {
					hintView.setVisibility(View.VISIBLE);
					hintView.setText(TextUtils.isEmpty(errorMessage) ? getString(R.string.portfolio_find_error) : errorMessage);
				}
			} else {
				// A failed get-more only informs the list, leaving the rows and the hint as they
				// were.
				listView.onGetMoreFailed();
			}
		}
	};
	private String portfolioId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio_today_trade_layout);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("ARG_ID")){
			portfolioId = bundle.getString("ARG_ID");
		}
		if(bundle != null && bundle.containsKey("START_DATA")){
			startDate = bundle.getString("START_DATA");
		}
		if(bundle != null && bundle.containsKey("END_DATA")){
			endDate = bundle.getString("END_DATA");
		}
		// Without an id or either date no query can be built, so the screen closes, and the return
		// keeps initView from running.
		if(TextUtils.isEmpty(portfolioId) || TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
			finish();
			return;
		}
		initView();
	}
	
	
	private void initView() {
		titleBar = (PortfolioTitleBar) findViewById(R.id.portfolio_title);
		listView = (PullToRefreshListView) findViewById(R.id.portfolio_today_trade_listview);
		hintView = (TextView) findViewById(R.id.portfolio_today_trade_listview_hint);

		hintView.setVisibility(View.GONE);

		titleBar.getTitileView().setText("历史委托");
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
		adapter = new EntrustAdapter(this);

		// The model must exist before adapter.setData, which reads the model's data list.
		model = new EntrustQueryModel(portfolioId, dataCallback);
		model.setStartDate(startDate);
		model.setEndDate(endDate);
		registerModel(model);
		adapter.setData(model.getDataList());

		listView.setHeaderDividersEnabled(false);
		listView.setAutoGetMoreEnabled(true);
		// Get-more starts disabled and is enabled only when a successful load reports more pages.
		listView.setGetMoreEnabled(false);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);

		// Starts the first load; the title-bar refresh button calls the same method.
		listView.startRefresh();
	}

	// 刷新监听回调
	private class RefreshListener implements PullRefreshListener {

		@Override
		public void onRefresh() {
			model.refresh();
		}

		@Override
		public void onGetMore() {
			model.loadMore();
		}

		/**
		 * State changes need no handling here.
		 */
		public void onStateChange(Object source, int state) {
		}
	}
}
