/*
 * Shows one paged news list for a set of funds, choosing its endpoint from the "type" argument (0,
 * 1 or 2). On first view creation it shows any cached first page stored under a key built from the
 * type and fund type, then always starts a fresh load. Swipe-to-refresh and the adapter's alert
 * action reset to page 1; scrolling to the end loads the next page unless the last page was short.
 * Every request shares newsCallback, which fills the adapter, rewrites the cache on page 1 and
 * moves the paging state forward.
 */
package com.elveza.android.fund.fundmarket.activity.self.other;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.PortfolioNewsAdapter;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorflioNewsBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.PageParams;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundPorfolioNewsFragment extends FundBaseFragment {

	private FundSwipeRefreshLayout refreshLayout;
	private FundMoreRecyclerView recyclerView;
	private PortfolioNewsAdapter adapter;
	private View rootView;
	private View noDataView;
	private TextView noDataHintView;
	/**
	 * Chooses both the request method in loadData and the empty-list hint; values other than 0, 1
	 * or 2 load nothing.
	 */
	private int type = 0;

	/**
	 * Holds the next page index and a loading flag; the flag is set to true once a short page
	 * arrives and then blocks load-more.
	 */
	private PageParams paging = new PageParams();
	private String fundCodes;
	private String fundType;
	private Handler handler;
	/**
	 * Taken from the top item before a reload and passed to updateNews with every page, so the
	 * adapter gets the previous first item's order time and code.
	 */
	private String orderTime;
	private String lastCode;

	private static final String CACHE_KEY_PREFIX = "fundportforlionews";
	private static final String TAG = "zixun";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt("type", 0);
			fundCodes = getArguments().getString("porfolio_fundcodes");
			// Turns a semicolon list into a comma list, e.g. "a;b" becomes "a,b", before it is
			// sent as FundCodes.
			fundCodes = fundCodes.replaceAll(";", ",");
			FundLogger.debug(TAG, "fundcodes:" + fundCodes);
			fundType = getArguments().getString("fundtype");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused when the pager recreates this fragment's view, so
		// initViews and its initial load run only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_porfolio_news, container, false);
			initViews();
		}
		// A reused view may still be attached to its old container, and Android does not allow a
		// view to be added to a second parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
		refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
		refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Resets to page 1 and marks the adapter for reload, so the response
						// replaces the list instead of appending to it.
						adapter.markReload();
						paging.pageIndex = 1;
						loadData();
					}
				}, 100);
			}
		});

		recyclerView = (FundMoreRecyclerView) rootView.findViewById(R.id.item_recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAutoLoadMoreEnable(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Skips the request once the loading flag is set, which newsCallback does
						// after a page shorter than pageSize.
						if (!paging.isLoading()) {
							loadData();
						}
					}
				}, 100);
			}
		});
		adapter = new PortfolioNewsAdapter(getActivity(), type, recyclerView);
		adapter.setActionListener(new PortfolioNewsAdapter.OnNewsActionListener() {
			@Override
			public void onAlertClick() {
				recyclerView.scrollToPosition(0);
				refreshData();
			}
		});
		recyclerView.setAdapter(adapter);

		if (noDataView == null) {
			noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.f_list_nodata, null);
		}
		noDataHintView = (TextView) noDataView.findViewById(R.id.tvNoDataHint);
		// The empty view is shown with only its hint text, pushed down by 100 dp.
		noDataView.findViewById(R.id.ivNoData).setVisibility(View.GONE);
		noDataHintView.setPadding(0, DisplayFormatUtil.dpToPx(getActivity(), 100.0F), 0, 0);
		if (type == 0) {
			noDataHintView.setText("暂无相关资讯");
		} else if (type == 1) {
			noDataHintView.setText("近1月内无相关公告");
		} else if (type == 2) {
			noDataHintView.setText("近1周内无相关资讯");
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		noDataView.setLayoutParams(params);
		recyclerView.setNoDataView(noDataView);

		// The key joins the prefix, the type and the fund type, so each tab and fund type keeps
		// its own cached first page.
		String cacheNewsListString = NewsCacheManager.getInstance(getActivity()).getNewsListByKey(
				CACHE_KEY_PREFIX + type + fundType);
		if (cacheNewsListString != null && !cacheNewsListString.trim().equals("")) {
			try {
				List<FundPorflioNewsBean.ListBean> cacheNewsList = JsonUtil.fromJsonWithToken(cacheNewsListString,
						new TypeToken<List<FundPorflioNewsBean.ListBean>>() {
						});
				if (cacheNewsList != null && cacheNewsList.size() > 0) {
					orderTime = cacheNewsList.get(0).getData().getOrderTimeValue();
					lastCode = cacheNewsList.get(0).getData().getCode();
					adapter.updateNews(cacheNewsList, orderTime, lastCode);
					recyclerView.setAdapter(adapter);
					recyclerView.getAdapter().notifyDataSetChanged();
					// Cached items are shown with load-more turned off; the refreshData call below
					// then replaces them with live data.
					recyclerView.noMore(true);
				}
			} catch (Exception e) {
			}
		}
		// Runs whether or not anything was cached.
		refreshData();
	}

	public void loadData() {
		if (type == 0) {
			requestAllNews();
		} else if (type == 1) {
			requestNotices();
		} else if (type == 2) {
			requestHighlights();
		}
	}

	public void refreshData() {
		// Posting defers the reload until after the current work on the Handler's thread, and the
		// null check inside covers a view that has not been set up yet.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (refreshLayout == null || adapter == null)
					return;
				if (adapter.getNewsList().size() > 0) {
					orderTime = adapter.getNewsList().get(0).getData().getOrderTimeValue();
					lastCode = adapter.getNewsList().get(0).getData().getCode();
				}
				refreshLayout.setRefreshing(true);
				adapter.markReload();
				paging.pageIndex = 1;
				loadData();
			}
		});
	}

	/**
	 * Created lazily on the thread that first calls it; initViews makes the first call here.
	 */
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	private FundCallBack<String> debugCallback = new FundCallBack<String>() {
		@Override
		public void onSuccess(String result) {
			FundLogger.debug(TAG, "type:" + type + " result:" + result);
		}
	};

	private FundCallBack<BaseNewsBean<FundPorflioNewsBean>> newsCallback = new FundCallBack<BaseNewsBean<FundPorflioNewsBean>>() {

		@Override
		public void onSuccess(BaseNewsBean<FundPorflioNewsBean> result) {
			// Stops the refresh spinner for any reply, successful or not.
			refreshLayout.setRefreshing(false);
			FundLogger.debug(TAG, "result:" + result);
			if (result.isSucceed()) {
				if (result.getData() != null) {
					if (result.getData().getList() == null) {
						result.getData().setList(new ArrayList<FundPorflioNewsBean.ListBean>());
					}
					// On page 1 the adapter is reset and the cache is overwritten with exactly
					// this page, which initViews shows the next time the view is created.
					if (paging.pageIndex == 1) {
						adapter.markReload();
						if (result.getData().getList() == null) {
							NewsCacheManager.getInstance(getActivity()).saveNewsListByKey(CACHE_KEY_PREFIX + type+fundType, "");
						} else {
							NewsCacheManager.getInstance(getActivity()).saveNewsListByKey(CACHE_KEY_PREFIX + type+fundType,
									JsonUtil.toJsonWithType(result.getData().getList(), new TypeToken<List<FundPorflioNewsBean.ListBean>>() {
									}.getType()));
						}
					}
					adapter.updateNews(result.getData().getList(), orderTime, lastCode);
					recyclerView.getAdapter().notifyDataSetChanged();
					// A short page marks the end: with a pageSize of 20, a reply of 12 items stops
					// paging and shows either the no-data view or the no-more footer, depending on
					// whether the adapter holds any items.
					if (result.getData().getList().size() < paging.pageSize) {
						if (adapter.getItemCount() == 0) {
							recyclerView.noData();
						} else {
							recyclerView.noMore(true);
						}
						paging.setLoading(true);
					} else {
						paging.setLoading(false);
						// A full page moves the index forward, so the next load-more asks for the
						// following page.
						paging.pageIndex++;
						recyclerView.noMore(false);
						recyclerView.notifyMoreFinish(true);
					}
				} else {
					// A successful reply with no data clears the list, shows the no-data view and
					// empties this tab's cache.
					adapter.updateNews(new ArrayList<>(), null,null);
					recyclerView.getAdapter().notifyDataSetChanged();
					recyclerView.noData();
					NewsCacheManager.getInstance(getActivity()).saveNewsListByKey(CACHE_KEY_PREFIX + type + fundType, "");

				}
			} else {
				recyclerView.onError();
			}
		}

		@Override
		public void onError(Response call, Throwable t) {
			// A failed call stops the spinner and shows the list's error state, but leaves
			// pageIndex unchanged, so a retry asks for the same page.
			super.onError(call, t);
			refreshLayout.setRefreshing(false);
			recyclerView.onError();
		}
	};

	/**
	 * This method and the other two request methods send the same paging and FundCodes parameters
	 * and differ only in the URL they pass.
	 */
	private void requestHighlights() {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("pageIndex", String.valueOf(paging.pageIndex));
		params.put("pageSize", String.valueOf(paging.pageSize));
		params.put("FundCodes", fundCodes);
		TradeUrlUtil.fillInfoParams(getActivity(), params);
		addRequest(FundRetrofit.getService(FundMarketApi.class)
				.fetchPortfolioNews(UrlConfig.getRelatedArticleUrl(), params), newsCallback);
	}

	private void requestNotices() {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("pageIndex", String.valueOf(paging.pageIndex));
		params.put("pageSize", String.valueOf(paging.pageSize));
		params.put("FundCodes", fundCodes);
		TradeUrlUtil.fillInfoParams(getActivity(), params);
		addRequest(FundRetrofit.getService(FundMarketApi.class)
				.fetchPortfolioNews(UrlConfig.getFundNoticeUrl(), params), newsCallback);
	}

	private void requestAllNews() {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("pageIndex", String.valueOf(paging.pageIndex));
		params.put("pageSize", String.valueOf(paging.pageSize));
		params.put("FundCodes", fundCodes);
		TradeUrlUtil.fillInfoParams(getActivity(), params);
		addRequest(FundRetrofit.getService(FundMarketApi.class)
				.fetchPortfolioNews(UrlConfig.getRelatedNewsUrl(), params), newsCallback);
	}
}
