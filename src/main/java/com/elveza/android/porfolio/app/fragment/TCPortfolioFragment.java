/*
 * Lists every position change of one portfolio with pull-to-refresh and get-more paging.
 * onActivityCreated reads the portfolio id, user id, name and rate from the arguments. If the id,
 * user id or name is empty it finishes the activity; otherwise it calls initViews. initViews wires
 * the title bar, a TcHoldChangeAdapter over the data list of a HoldChangeRequest, the listeners,
 * and the first request. TcEventHandler turns refresh, reload and get-more into request calls and
 * stock taps into openStock. The callback updates the adapter, the list and the loading view,
 * while share and comment taps open screens with the portfolio fields and the stock code.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.OnCommentListener;
import com.elveza.android.porfolio.adapter.OnShareListener;
import com.elveza.android.porfolio.adapter.TcHoldChangeAdapter;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.HoldChangeRequest;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.dto.HoldChangeDto;
import com.elveza.stock.bean.Stock;

/**
 * 所有调仓
 *
 */
public class TCPortfolioFragment extends PortfolioModelFragment {
    /**
     * Starts as an empty string and the other fields as null. TextUtils.isEmpty treats both as
     * empty, so a missing argument ends the screen.
     */
    String portfolioId = "";
    private String userId;
    String portfolioName;
    String portfolioRate;
    TcHoldChangeAdapter adapter;
    HoldChangeRequest request;
    PullToRefreshListView listView;
    PfLoadingView loadingView;
    private View rootView;

    private TcEventHandler eventHandler = new TcEventHandler();

    public TCPortfolioFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.portfolio_tc_fragment_layout, container,false);
		return rootView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey("PORTFOLIOID")) {
            portfolioId = args.getString("PORTFOLIOID");
        }
        if (args != null && args.containsKey("USERID")) {
            userId = args.getString("USERID");
        }
        if (args != null && args.containsKey("PORTFOLIO_NAME")) {
            portfolioName = args.getString("PORTFOLIO_NAME");
        }
        if (args != null && args.containsKey("PORTFOLIO_RATE")) {
            portfolioRate = args.getString("PORTFOLIO_RATE");
        }

        // portfolioRate is not checked and may stay null when it reaches the share and comment
        // screens.
        if (TextUtils.isEmpty(portfolioId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(portfolioName)) {
            activity.finish();
            return;
        }

        // rootView is set by then, since onCreateView runs before onActivityCreated.
        initViews();
    }

    private void initViews() {
        PortfolioTitleBar title = (PortfolioTitleBar) rootView.findViewById(R.id.portfolio_title);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.portfolio_tc_listview);
        loadingView = (PfLoadingView)rootView.findViewById(R.id.v_loading);

        title.getTitileView().setText("\u6240\u6709\u8c03\u4ed3");
        title.getBackView().setVisibility(View.VISIBLE);
        title.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        title.getRightTvView().setVisibility(View.GONE);

        // The adapter shows the request's list itself. A refresh therefore only needs
        // notifyDataSetChanged.
        adapter = new TcHoldChangeAdapter(activity, userId);
        request = new HoldChangeRequest(portfolioId, callback);

        addModel(request);
        adapter.setDataList(request.getDataList());
        
        listView.setHeaderDividersEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        // Get-more stays off until a success passes enableLoadMore.
        listView.setGetMoreEnabled(false);
        listView.setOnRefreshListener(eventHandler);
        loadingView.setOnReloadListener(eventHandler);
        adapter.setEventHandler(eventHandler);
        // Share and comment work only when a row gives a non-empty stock code.
        adapter.setOnShareListener(new OnShareListener(){
			@Override
			public void onShare(String stkCode) {
				if(!TextUtils.isEmpty(stkCode)){
					ActivityNavigator.openShare(activity, portfolioId, portfolioName, portfolioRate, stkCode);	
				}
			}
        });
        adapter.setOnCommentListener(new OnCommentListener(){
			@Override
			public void onComment(String stkCode) {
				if(!TextUtils.isEmpty(stkCode)){
					ActivityNavigator.openComment(activity, portfolioId, portfolioName, portfolioRate, stkCode);
				}
			}
        });
        listView.setAdapter(adapter);

        request.request();
    }

	/**
	 * Opens the stock screen only when both code and name are present. The screen is looked up by
	 * class name at run time, so if that class cannot be loaded the exception is printed and
	 * nothing opens. The code is converted with Stock.ConvertToLocStr before being wrapped in a
	 * Stock.
	 */
	final void openStock(String stockCode, String stockName)
	{
		try {
			if(!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)){
				Intent intent = new Intent();
				intent.setClass(activity, Class.forName("com.elveza.android.activity.StockActivity"));
				stockCode = Stock.ConvertToLocStr(stockCode);
				intent.putExtra("stock", new Stock(stockCode, stockName));
				intent.putExtra("fromGuba", true);
				startActivity(intent);
			}
		} catch (Exception e) {
			  e.printStackTrace();
		}
	}

	ListCallback<HoldChangeDto> callback = new ListCallback<HoldChangeDto>(){
		@Override
		public void onEmpty() {
			// Both get-more and the pull animation stop before the adapter is told it has no data
			// and the message covers the list.
			listView.setGetMoreEnabled(false);
			listView.onRefreshComplete();

			adapter.onNoData();
			loadingView.showMessage("\u6682\u65e0\u6570\u636e");
		}
		@Override
		public void onSuccess(boolean asc, boolean enableLoadMore) {
			// A true asc ends the pull animation and hides the loading view. Every success calls
			// onDataLoaded before the rows are redrawn.
			if (asc){
				loadingView.hide();
				listView.onRefreshComplete();
			}
			adapter.onDataLoaded();
			adapter.notifyDataSetChanged();			
			listView.setGetMoreEnabled(enableLoadMore);
		}
		@Override
		public void onError(int statusCode, String msg, boolean reloadAll) {
			// On a full-reload failure, an empty list gets the message in the loading view, which
			// offers reload. A list with rows shows a toast instead.
			if (reloadAll) {
				listView.setGetMoreEnabled(false);
				listView.onRefreshComplete();
				if (adapter.isEmpty()) {
					loadingView.showMessage(msg);
				} else {
					ToastUtil.show(getActivity(), msg);	
				}
			} else {
				// After a failed get-more the rows are redrawn first, then the list is told the
				// page failed so it can retry.
				adapter.notifyDataSetChanged();
				listView.onGetMoreFailed();
			}
		}
	};

	/**
	 * Pull-to-refresh and the loading view's reload load the first page again, get-more the next
	 * page; a row's stock opens the stock screen.
	 */
	private class TcEventHandler implements PullToRefreshListView.OnRefreshListener, PfLoadingView.ReloadListener,
			TcHoldChangeAdapter.EventHandler {
		@Override
		public void onRefresh5() {
			request.request();
		}

		@Override
		public void onLoadMore() {
			request.requestMore();
		}

		@Override
		public void onReload() {
			// The loading view switches back from its message to progress before the first page is
			// requested again.
			loadingView.showLoading();
			request.request();
		}

		@Override
		public void onOpenStock(String stockCode, String stockName) {
			openStock(stockCode, stockName);
		}
	}
}
