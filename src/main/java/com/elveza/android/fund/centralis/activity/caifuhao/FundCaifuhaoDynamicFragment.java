/*
 * Shows a paged, pull-to-refresh list of articles in a recycler view, fetched from one of two
 * server endpoints chosen by the "type" argument. Every refresh (a swipe, or startRefresh posted
 * on a Handler) clears the adapter, resets the page index to 1, bumps requestSerial and calls
 * loadData, while scrolling to the end calls loadData again for the next page. Each request gets
 * its own wrapper from currentCallback, which forwards to the shared requestCallback only if no
 * newer refresh has started, so late replies from an older refresh are dropped. requestCallback
 * adds the items and advances pageParams, treating a page shorter than pageSize as the end of the
 * list.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.CaifuhaoDynamicAdapter;
import com.elveza.android.fund.centralis.retrofit.FundCaifuhaoApi;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaoDynamicListBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseCFHBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.PageParams;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundCaifuhaoDynamicFragment extends FundBaseFragment {

	private static final String LOG_TAG = "caifuhao";
	/**
	 * Read from the "type" argument: 0 requests all articles, 1 requests subscribed authors'
	 * articles only while loadPassFlag is true, and anything else shows the empty view without a
	 * request.
	 */
	private int type = 0;
	private View rootView;
	private View noDataView;
	private FundSwipeRefreshLayout refreshLayout;
	private FundMoreRecyclerView recyclerView;
	private PageParams pageParams = new PageParams();
	private CaifuhaoDynamicAdapter adapter;
	/**
	 * Generation counter raised on every refresh; currentCallback captures it so replies from
	 * earlier generations are ignored.
	 */
	private int requestSerial;
	/**
	 * Created lazily by getHandler, so it binds to the looper of the thread that first calls
	 * startRefresh.
	 */
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt("type", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and set up once and kept across view re-creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_caifuhao_list, container, false);
			initView();
		}
		// A View can have only one parent, so the kept view is detached from its old container
		// before being returned.
		ViewGroup group = (ViewGroup) rootView.getParent();
		if (group != null) {
			group.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
		refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
		refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				// The reset runs 100 ms later and raises requestSerial, so any page still in
				// flight from before is discarded when it arrives.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.prepareReplace();//下拉刷新，清除原有数据
						pageParams.pageIndex = 1;
						requestSerial++;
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
						// requestCallback sets loading true when a short page arrives, so after
						// the last page this does nothing; a refresh skips this check, and the
						// next full page sets it back to false.
						if (!pageParams.isLoading()) {
							loadData();
						}
					}
				}, 100);
			}
		});

		adapter = new CaifuhaoDynamicAdapter(getActivity(), type);
		recyclerView.setAdapter(adapter);

		// Built once and reused when initView runs again; recyclerView shows it when noData is
		// called.
		if (noDataView == null) {
			noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.f_caifuhao_nodata, null);
		}
		((TextView) noDataView.findViewById(R.id.tvNoDataHint)).setText("暂无已订阅财富号动态");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		noDataView.setLayoutParams(layoutParams);
		recyclerView.setNoDataView(noDataView);

		//请求列表
		startRefresh();
	}


	/**
	 * 加载数据
	 */
	public void loadData() {
		// Both requests read pageParams.pageIndex when they are built, so callers must reset it to
		// 1 before a refresh; requestCallback advances it after each full page.
		if (type == 0) {//全部文章
			requestAllArticles();
		} else if (type == 1 && FundUserManager.getInstance().loadPassFlag()) {//已关注作者所有文章
			requestSubscribedArticles();
		} else {
			// No request is made here, so the spinner is stopped directly and the empty view
			// shown.
			refreshLayout.setRefreshing(false);
			recyclerView.noData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (recyclerView != null) {
			// Rebinds the rows on return so they show any changed state.
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Shared result handler; it is reached only through the serial-checking wrappers from
	 * currentCallback.
	 */
	private FundCallBack<BaseCFHBean<FundCaifuhaoDynamicListBean>> requestCallback = new FundCallBack<BaseCFHBean<FundCaifuhaoDynamicListBean>>() {
		@Override
		public void onSuccess(BaseCFHBean<FundCaifuhaoDynamicListBean> result) {
			FundLogger.debug(LOG_TAG, "result:"+result);
			refreshLayout.setRefreshing(false);
			if (result.isSucceed()) {
				if ((result.getDatas() != null)) {

					if (result.getDatas().getList() == null) {
						// A missing list becomes empty, so the size check below treats it as zero
						// items.
						result.getDatas().setList(new ArrayList<>());
					}

					if (pageParams.pageIndex == 1) {
						adapter.prepareReplace();
					}
					adapter.setItems(result.getDatas().getList());
					recyclerView.getAdapter().notifyDataSetChanged();

					// A page shorter than pageSize ends paging; for example, with a pageSize of
					// 20, 7 items on page 1 leave the adapter at 7 and show "no more", while 0
					// items with an empty adapter show the empty view.
					if (result.getDatas().getList().size() < pageParams.pageSize) {
						if (adapter.getItemCount() == 0) {
							recyclerView.noData();
						} else {
							recyclerView.noMore(true);
						}
						pageParams.setLoading(true);
					} else {
						pageParams.setLoading(false);
						// A full page means more may follow, so the next load asks for the
						// following page.
						pageParams.pageIndex++;
						recyclerView.noMore(false);
						recyclerView.notifyMoreFinish(true);
					}
				}
			} else {
				// A reply with Succeed false shows the error state; a successful reply with null
				// Datas changes nothing but the spinner.
				recyclerView.onError();
			}
		}

		@Override
		public void onError(Response response, Throwable t) {
			refreshLayout.setRefreshing(false);
			super.onError(response, t);
			recyclerView.onError();
		}
	};


	/**
	 * 全部文章
	 */
	private void requestAllArticles() {
		Hashtable<String,String> params = new Hashtable<>();
		params.put("PageIndex", String.valueOf(pageParams.pageIndex));
		params.put("PageSize", String.valueOf(pageParams.pageSize));
		params.put("PassportId", FundUserManager.getInstance().getUser().getUid());
		// fillParamsMap adds shared request parameters to the map; the result is cast back to
		// Hashtable for the API call.
		Hashtable<String,String> param = (Hashtable<String,String>) TradeUrlUtil.fillParamsMap(getContext(),params);

		addRequest(FundRetrofit.getService(FundCaifuhaoApi.class)
				.getCaifuhaoDynamicList(UrlConfig.getCfhAppUrl() + "CFHAllArticleList", param), currentCallback());

	}

	/**
	 * 已关注作者所有文章
	 */
	private void requestSubscribedArticles() {
		Hashtable<String,String> params = new Hashtable<>();
		params.put("PageIndex", String.valueOf(pageParams.pageIndex));
		params.put("PageSize", String.valueOf(pageParams.pageSize));
		params.put("PassportId", FundUserManager.getInstance().getUser().getUid());
		Hashtable<String,String> param = (Hashtable<String,String>) TradeUrlUtil.fillParamsMap(getContext(),params);

		addRequest(FundRetrofit.getService(FundCaifuhaoApi.class)
				.getCaifuhaoDynamicList(UrlConfig.getCfhAppUrl() + "UserSubscribeArticleInfo", param), currentCallback());
	}

	private FundCallBack<BaseCFHBean<FundCaifuhaoDynamicListBean>> currentCallback() {
		// The serial is captured now, when the request is built, and compared when the reply
		// arrives.
		final int serial = requestSerial;
		return new FundCallBack<BaseCFHBean<FundCaifuhaoDynamicListBean>>() {
			@Override
			public void onSuccess(BaseCFHBean<FundCaifuhaoDynamicListBean> result) {
				if (serial == requestSerial) {
					requestCallback.onSuccess(result);
				}
			}

			@Override
			public void onError(Response response, Throwable t) {
				if (serial == requestSerial) {
					requestCallback.onError(response, t);
				}
			}
		};
	}

	private Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	public void startRefresh(){
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Skipped until initView has created the views; initView itself calls
				// startRefresh, so the first load starts there.
				if (refreshLayout != null && adapter != null) {
					refreshLayout.setRefreshing(true);
					adapter.prepareReplace();
					pageParams.pageIndex = 1;
					requestSerial++;
					loadData();
				}
			}
		});
	}

}
