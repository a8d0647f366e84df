/*
 * Shows the daily profit list with pull-to-refresh and an occasional tips banner. The first
 * onCreateView builds the views, starts the loading board and requests the profit list.
 * Pull-to-refresh and the board's retry button reuse that same request, and its callback fills the
 * adapter or sets the empty or error state, then ends the swipe animation. Tips are requested only
 * when at least 30 days have passed since the user last closed the banner, a time kept in shared
 * preferences under key_hqb_last_show_time. Closing the banner animates its height to zero and
 * stores the current time.
 */
package com.elveza.android.fund.cashpalm.activity.profit;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.adapter.FundCashEverydayProfitAdapter;
import com.elveza.android.fund.cashpalm.bean.FundCashEverydayProfitBean;
import com.elveza.android.fund.cashpalm.bean.FundCashEverydayProfitResult;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.FundTopTipsView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 描述： 活期宝每日收益
 */

public class FundCashEveryDayProfitFragment extends FundBaseFragment {
	private View rootView;
	private List<FundCashEverydayProfitBean> dataList;
	private FundCashEverydayProfitAdapter adapter;
	private FundMoreRecyclerView recyclerView;

	private FundSwipeRefreshLayout swipeRefreshLayout;
	private FundRefreshView refreshView;
	private FundTopTipsView topTipsView;
	private AppBarLayout appBarLayout;

	/**
	 * Epoch milliseconds of the last banner close, loaded from preferences; it stays 0 if the
	 * banner was never closed, so the tips check passes on first use.
	 */
	private long lastShowTime = 0;
	/**
	 * 30 * 24 * 3600 = 2,592,000 seconds, which is 30 days; it is multiplied by 1000 before being
	 * compared with millisecond times.
	 */
	private long showInterval = 30*24*3600;//second

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_cash_every_day_profit, null);
			initViews(rootView);

		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	private void initViews(View view) {
		// Loaded before the interval check at the end of this method, which depends on it.
		lastShowTime = getSharedPrefs().getLong("key_hqb_last_show_time",0);

		appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
		topTipsView = (FundTopTipsView) view.findViewById(R.id.fund_top_tip);
		swipeRefreshLayout = (FundSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		topTipsView.setViewBelow(view.findViewById(R.id.f_no_show_view));
		swipeRefreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
		swipeRefreshLayout.setRefreshEnabled(true);
		swipeRefreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				requestProfitData();
			}
		});
		// The offset is 0 only when the app bar is fully expanded. At any other offset the bar is
		// partly collapsed, and the swipe is turned off so the gesture cannot start a refresh.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
				if (i == 0) {
					swipeRefreshLayout.setRefreshEnabled(true);
				} else {
					swipeRefreshLayout.setRefreshEnabled(false);
				}
			}
		});

		recyclerView = (FundMoreRecyclerView) view.findViewById(R.id.item_recycler_view);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// Automatic load-more is off, because each request returns the whole list and the callback
		// replaces the adapter data with it.
		recyclerView.setAutoLoadMoreEnable(false);

		refreshView = (FundRefreshView) view.findViewById(R.id.loading_board);
		refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestProfitData();
			}
		});


		adapter = new FundCashEverydayProfitAdapter(getActivity(), dataList);
		recyclerView.setAdapter(adapter);

		topTipsView.setCloseTipListner(new FundTopTipsView.OnTipCloseListener() {
			@Override
			public void onTipClosed() {
				// The collapse starts from the view's current height. The stored close time then
				// pushes the next tips request back by showInterval.
				collapseTips(topTipsView.getHeight());
				getSharedPrefs().edit().putLong("key_hqb_last_show_time",System.currentTimeMillis()).apply();
			}
		});

		// Progress starts before the first request so the board shows loading until one of the
		// callback branches dismisses it.
		refreshView.startProgress();
		requestProfitData();

		// lastShowTime is in milliseconds, showInterval in seconds
		if(System.currentTimeMillis() - lastShowTime >= showInterval * 1000L){
            requestTopTips();
        }
	}

	/**
	 * Shrinks the tips view's layout height from the given value to 0 over 500 ms, one update per
	 * animation frame. The cast assumes the view's parameters are RelativeLayout.LayoutParams; any
	 * other type throws ClassCastException on the first update.
	 */
	@TargetApi(11)
	private void collapseTips(int height) {
		ValueAnimator animator = ValueAnimator.ofInt(height, 0);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int animatie = (Integer) valueAnimator.getAnimatedValue();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topTipsView.getLayoutParams();
				params.height = animatie;
				topTipsView.setLayoutParams(params);
			}
		});
		animator.setDuration(500);
		animator.start();
	}

	/**
	 * Posts the customer number as UserId to the profit list endpoint after passing the map
	 * through TradeUrlUtil.fillParamsMap. Initial load, pull-to-refresh and retry all call this
	 * method.
	 */
	private void requestProfitData() {
		String url = FundApiUrls.userProfitListUrl;
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
		Hashtable<String, String> newParams = (Hashtable) TradeUrlUtil.fillParamsMap(getActivity(), params);
		addRequest(FundRetrofit.getDefaultService().postForm(url,newParams), profitCallBack);
	}

	/**
	 * A success with no rows shows the empty state with a prompt to deposit, and a success with
	 * rows hands the list to the adapter. A failure shows the server's first error when it is
	 * non-empty, otherwise the generic error. stopRefreshing runs at the end of every onSuccess
	 * branch and in onError, so the swipe spinner always stops.
	 */
	private FundProgressCallBack profitCallBack = new FundProgressCallBack() {
		@Override
		public void onError(Response call, Throwable t) {
			stopRefreshing();
			refreshView.dismissProgressByError();
		}

		@Override
		public void onSuccess(Object response) {
			if (response != null) {
				FundCashEverydayProfitResult result = JsonUtil.fromJson(response.toString(), FundCashEverydayProfitResult.class);
				if (result != null && result.isSuccess()) {
					if (result.getData() == null
							|| result.getData().getInfoList() == null
							|| result.getData().getInfoList().size() <= 0) {//No Data
						refreshView.dismissProgressByEmpty("暂无收益","您的收益记录为空，充一笔就有收益！");
					} else {
						refreshView.dismissProgress();
						adapter.setData(result.getData().getInfoList());
						adapter.notifyDataSetChanged();
						recyclerView.getAdapter().notifyDataSetChanged();
					}
				} else if(result!=null && result.getFirstError()!=null && result.getFirstError().length()>0){
					refreshView.dismissProgressByError(result.getFirstError());
				} else {//Error
					refreshView.dismissProgressByError();
				}
			} else {
				refreshView.dismissProgressByError();
			}
			stopRefreshing();
		}

		@Override
		public void beforeRequest() {
		}
	};


	/**
	 * The same customer number is sent under both CustomerNo and UserId, along with the fixed page
	 * name.
	 */
	private void requestTopTips() {
		String url = FundApiUrls.bussTipsUrl;
		Hashtable<String, String> params = new Hashtable<>();
		params.put("PageName", "活期宝每日收益");
		params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
		Hashtable<String, String> newParams = (Hashtable) TradeUrlUtil.fillParamsMap(getActivity(), params);
		addRequest(FundRetrofit.getDefaultService().postForm(url,newParams), topTipsCallBack);
	}

	/**
	 * Only a non-null body is parsed. A JSONException is printed and otherwise ignored, and
	 * onError does nothing, so failures leave the tips view untouched. A null list from
	 * onNewSearch is still passed to showTopTips.
	 */
	private FundProgressCallBack topTipsCallBack = new FundProgressCallBack() {

		@Override
		public void onSuccess(Object response) {
			if (response != null) {
				try {
					topTipsView.showTopTips(onNewSearch(response.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void beforeRequest() {

		}

		@Override
		public void onError(Response call, Throwable t) {

		}
	};

	/**
	 * Returns null for null or empty input, a nonzero ErrorCode, or a missing Data object; a
	 * missing ErrorCode counts as 0 through optInt. Otherwise it returns a list, possibly empty,
	 * with one bean per Tips entry. Each bean takes its title from Message and gets tip type "1"
	 * and mode "3". Text that is not a JSON object throws JSONException.
	 */
	public static ArrayList<FundTopTipsBean> onNewSearch(String result)
			throws JSONException {
		if (result == null || result.length() <= 0) {
			return null;
		}
		JSONObject dataObject = new JSONObject(result);
		int errorCode = dataObject.optInt("ErrorCode");
		if (errorCode == 0 && dataObject.optJSONObject("Data") != null) {
			JSONArray jsonArray = dataObject.optJSONObject("Data")
					.optJSONArray("Tips");
            ArrayList<FundTopTipsBean> topTipsBeanArrayList= new ArrayList<>();
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					FundTopTipsBean tipMessageBean = new FundTopTipsBean();
					tipMessageBean.setTitle(jsonArray.optJSONObject(i).optString("Message"));
					tipMessageBean.setTipType("1");
					tipMessageBean.setMode("3");
					topTipsBeanArrayList.add(tipMessageBean);
				}
			}
            return topTipsBeanArrayList;
		}
		return null;
	}

	/**
	 * Cancels the swipe animation only while it is running, and does nothing if the layout has not
	 * been created yet.
	 */
	private void stopRefreshing() {
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}
}
