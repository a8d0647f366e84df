package com.elveza.android.fund.fundmarket.activity.presenter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.activity.FundMarketRankingActivity;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gains tab of the fund ranking screen: it asks the market server's ranking list
 * (FundMNRankNewList) for the first page of all funds sorted by the period column (descending),
 * and lists each fund of the reply's Datas (code, short name, the period's value) in the gains
 * layout. While the filter page's switch is on (AppSettings.canBuyState) only funds that can be
 * bought (ISBUY 1) are listed.
 */
public class RankingPresenter {
	/** The column sorted by when the screen names no period. */
	public static final String DEFAULT_PERIOD = "RZDF";

	private final FundMarketRankingActivity activity;
	private final String period;
	private RequestFailure request;
	private TextView listView;

	public RankingPresenter(FundMarketRankingActivity activity) {
		this(activity, DEFAULT_PERIOD);
	}

	public RankingPresenter(FundMarketRankingActivity activity, String period) {
		this.activity = activity;
		this.period = period == null || period.length() == 0 ? DEFAULT_PERIOD : period;
	}

	/** Loads the first time the tab shows. */
	public void onResume() {
		if (listView == null) {
			listView = new TextView(activity);
			activity.gainsRankingLayout.addView(listView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			reload();
		}
	}

	public void onPause() {
	}

	public void reload() {
		request = new RequestFailure(UrlConfig.getFundMNewApiUrl() + "FundMNRankNewList");
		request.params = "FundType=0&SortColumn=" + period + "&Sort=desc&pageIndex=1&pageSize=20";
		activity.showProgress();
		activity.sendRequest(request);
	}

	public void onPullRefresh() {
		reload();
	}

	public boolean acceptResponse(RequestFailure r) {
		return r == request;
	}

	public void onHttpCompleted(NetworkResponse response) throws JSONException {
		JSONArray datas = new JSONObject(response.content).optJSONArray("Datas");
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject o = datas.optJSONObject(i);
			if (o == null || (AppSettings.canBuyState && !"1".equals(o.optString("ISBUY")))) {
				continue;
			}
			sb.append(o.optString("FCODE")).append(' ').append(o.optString("SHORTNAME")).append(' ')
					.append(o.optString(period, "--")).append('\n');
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.closeProgress();
				listView.setText(sb.toString().trim());
			}
		});
	}

	public void onException(Exception e, HttpHandler handler) {
	}

	public void goBack() {
		ActivityBackStack.goBack(activity);
	}
}
