/*
 * Shows the estimated unpaid profit total and its detail list. onCreate reads a serialized
 * FundCashHomeBean from the host activity's intent. The first onCreateView then builds the
 * RecyclerView with an EstimateProfitAdapter and fills it from that bean, so nothing is fetched up
 * front. The balance detail is requested from the network only when the user taps retry on the
 * FundRefreshView. That request's callback replaces the adapter rows and the total, or puts the
 * refresh view into its empty or error state. The root view is cached, so later view recreations
 * reuse it.
 */
package com.elveza.android.fund.cashpalm.activity.profit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.adapter.EstimateProfitAdapter;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceDetailBean;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceResult;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * 描述 估算未付收益 详情
 */
public class FundCashEstimateProfitFragment extends FundBaseFragment {
	private View rootView;
	private List<FundCashBalanceDetailBean> dataList;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private EstimateProfitAdapter adapter;
	private FundCashHomeBean homeBean;

	private TextView rightProfitText;
	private FundRefreshView refreshView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is kept in rootView and returned again on later calls, so initViews
		// and bindHomeData run once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_cash_estimate_nopay_profit, null);
			initViews(rootView);
		}
		// A cached root may still be attached to an earlier container, and Android throws if a
		// view that already has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	/**
	 * Runs from onCreate, before onCreateView, so homeBean is set by the time bindHomeData reads
	 * it; a missing intent, extras or "cashHomeBean" entry leaves homeBean null.
	 */
	private void readIntentData() {
		Intent data = getActivity().getIntent();
		if (data != null && data.getExtras() != null) {
			homeBean = (FundCashHomeBean) data.getExtras()
					.getSerializable("cashHomeBean");

		}
	}

	private void initViews(View view) {
		// The adapter starts with this empty list, and later rows are handed to it through
		// setProfits.
		dataList = new ArrayList<>();

		rightProfitText = (TextView) view.findViewById(R.id.right_profit);
		recyclerView = (RecyclerView) view.findViewById(R.id.content_list_view);
		refreshView = (FundRefreshView) view.findViewById(R.id.loading_board);
		refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestProfitData();
			}
		});

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setDrawingCacheEnabled(false);

		adapter = new EstimateProfitAdapter(getActivity(), dataList);
		recyclerView.setAdapter(adapter);

		// Must run after the adapter and refreshView are assigned, because bindHomeData writes to
		// both.
		bindHomeData();
	}

	/**
	 * Both bean branches show the same total, rounded to two decimals and then comma-grouped. The
	 * empty-detail branch dismisses the progress indicator, while the non-empty branch passes the
	 * rows to the adapter. Without a bean, the board shows the "暂无收益" empty state.
	 */
	private void bindHomeData() {
		if (homeBean != null) {
			if (homeBean.getDetailBeanList() == null
					|| homeBean.getDetailBeanList().size() <= 0) {
				rightProfitText.setText(DisplayFormatUtil
						.formatNumberWithCommas(DisplayFormatUtil.formatTwoDecimalsRounded(homeBean
								.getFloatBenefit())));
				refreshView.dismissProgress();
			} else {
				rightProfitText.setText(DisplayFormatUtil
						.formatNumberWithCommas(DisplayFormatUtil.formatTwoDecimalsRounded(homeBean
								.getFloatBenefit())));
				adapter.setProfits(homeBean.getDetailBeanList());
				adapter.notifyDataSetChanged();
			}
		} else {
			refreshView.dismissProgressByEmpty("暂无收益", null);
			//No data
		}
	}

	/**
	 * Handles the reply to requestProfitData by parsing the body's string form as
	 * FundCashBalanceResult. A success with no detail rows shows the empty state, and a success
	 * with rows replaces the total and the adapter rows. A failed result with a non-empty first
	 * error shows that message. Anything else, including a null body, shows the generic error.
	 */
	private FundProgressCallBack callBack = new FundProgressCallBack() {

		@Override
		public void onError(Response call, Throwable t) {
			hideLoading();
			refreshView.dismissProgressByError();
		}

		@Override
		public void onSuccess(Object response) {
			if (response != null) {
				FundCashBalanceResult result = JsonUtil.fromJson(response.toString(), FundCashBalanceResult.class);
				if (result != null && result.isSuccess()) {
					if (result.getData() == null
							|| result.getData().getHqbBalanceDetailList() == null
							|| result.getData().getHqbBalanceDetailList().size() <= 0) {//No Data
						refreshView.dismissProgressByEmpty("暂无收益", null);
					} else {
						refreshView.dismissProgress();
						// Unlike bindHomeData, this path shows the rounded total without comma
						// grouping.
						rightProfitText.setText(DisplayFormatUtil
								.formatTwoDecimalsRounded(result.getData().getFloatBenefit()));
						adapter.setProfits(result.getData().getHqbBalanceDetailList());
						adapter.notifyDataSetChanged();
					}
				} else if(result!=null && result.getFirstError()!=null && result.getFirstError().length()>0){
					refreshView.dismissProgressByError(result.getFirstError());
				} else {//Error
					refreshView.dismissProgressByError();
				}
			} else {
				refreshView.dismissProgressByError();
			}
			// Runs after every onSuccess branch, including parse failures and server errors, just
			// as onError calls it.
			hideLoading();
		}

		@Override
		public void beforeRequest() {
		}
	};

	/**
	 * Posts the user's customer number as UserId to the balance-detail endpoint after passing the
	 * map through TradeUrlUtil.fillParamsMap. The returned map is cast back to Hashtable, so it
	 * must be one.
	 */
	private void requestProfitData() {
		String url = FundApiUrls.hqbBalanceDetailUrl;
		Hashtable<String, String> params = new Hashtable<>();
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
		Hashtable<String, String> newParams = (Hashtable) TradeUrlUtil.fillParamsMap(getActivity(), params);
		addRequest(FundRetrofit.getDefaultService().postForm(url,newParams), callBack);
	}


	private void hideLoading() {
	}
}
