/*
 * Fetches a fund's history once, when the page is created, and shows it as plain text in a single
 * TextView. onCreate reads the "fund" and "three" extras and sends one request. httpCompleted
 * turns each entry of the "jzdata" array into one line and posts the text to the UI thread.
 */
package com.elveza.android.fund.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The history of a fund's net values, newest first, one day a line; "three" (money funds) asks
 * for the yield history (per 10k units and 7-day annualised) instead of the net values.
 */
public class TrendListActivity extends RequestBaseActivity {
	private TextView listView;
	private Fund fund;
	private boolean three;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		initView();
		// Without a "fund" extra the page stays empty and no request is sent.
		if (fund == null) return;
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_REQUEST_NETWORTH_TREND_ACTIVITY,
				new String[] { "desc", "1", fund.getmFundCode(), three ? "hbls" : "lsjz" }));
		request.requestType = 10020;
		// onCreate runs before onResume, so on first creation the handler is still null here.
		// RequestBaseActivity.onResume keeps this one, and onPause stops and clears it.
		if (mHttpHandler == null) mHttpHandler = new HttpHandler(this);
		mHttpHandler.sendRequest(request);
	}

	@Override
	protected void initView() {
		listView = new TextView(this);
		setContentView(listView);
	}

	@Override
	protected void getIntentData() {
		fund = (Fund) getIntent().getSerializableExtra("fund");
		three = getIntent().getBooleanExtra("three", false);
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) throws Exception {
		if (!(resp instanceof NetworkResponse)) return;
		// A missing "jzdata" array gives null rows, so the loop adds nothing and the text ends up
		// empty. Content that is not JSON throws, and completed turns that into the failure
		// dialog.
		JSONArray rows = new JSONObject(((NetworkResponse) resp).content).optJSONArray("jzdata");
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			// Each row becomes one line with its commas replaced by spaces, so "a,b,c" shows as "a
			// b c".
			sb.append(rows.getString(i).replace(',', ' ')).append('\n');
		}
		// Setting the text through runOnUiThread keeps the view update on the main thread,
		// whichever thread calls httpCompleted.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// trim drops the newline left after the last row.
				listView.setText(sb.toString().trim());
			}
		});
	}
}
