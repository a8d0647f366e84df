/*
 * Loads and shows the fixed-investment tab's list. onTabShown (and onResume, which calls it)
 * builds a TextView and requests data only while listView is null, so each tab shows once per
 * successful load. reload records the request it sends, and acceptResponse lets through only that
 * one. onHttpCompleted builds the text where it is called and posts the view update to the UI
 * thread. onException drops the view, so the next show loads again.
 */
package com.elveza.android.fund.fundmarket.activity.presenter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.activity.FundMarketRankingActivity;
import com.elveza.android.fund.network.req.ReqFundThrow;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fixed-investment tab of the fund ranking screen: the first time it shows it asks for the
 * first page of all funds sorted by one-year plan return (descending) and lists each fund of the
 * reply's Datas (code, short name, one-year plan return) in the fixed-investment layout.
 */
public class FundThrowPresenter {
	private final FundMarketRankingActivity activity;
	/**
	 * Compared by identity in acceptResponse, so after a reload any reply to an earlier request is
	 * turned away.
	 */
	private RequestFailure request;
	private TextView listView;

	public FundThrowPresenter(FundMarketRankingActivity activity) {
		this.activity = activity;
	}

	public void onTabShown() {
		// listView also serves as the loaded flag: null means nothing is shown yet.
		if (listView == null) {
			listView = new TextView(activity);
			activity.fundThrowLayout.addView(listView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			reload();
		}
	}

	public void onResume() {
		onTabShown();
	}

	public void onPause() {
	}

	public void reload() {
		request = ReqFundThrow.createFundThrowData("0", "dt_1n", "desc", 0, 20, false);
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
		// A missing Datas array leaves the text empty.
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject o = datas.optJSONObject(i);
			if (o != null) {
				// Each fund becomes one line of code, short name and return joined by spaces, with
				// "--" when DT_1N is absent.
				sb.append(o.optString("FCODE")).append(' ').append(o.optString("SHORTNAME")).append(' ')
						.append(o.optString("DT_1N", "--")).append('\n');
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.closeProgress();
				// trim drops the newline after the last fund.
				listView.setText(sb.toString().trim());
			}
		});
	}

	public void onException(Exception e, HttpHandler handler) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing the view and nulling the field makes the next onTabShown rebuild it and
				// retry the request.
				if (listView != null) {
					activity.fundThrowLayout.removeView(listView);
					listView = null;
				}
			}
		});
	}

	public void goBack() {
		ActivityBackStack.goBack(activity);
	}
}
