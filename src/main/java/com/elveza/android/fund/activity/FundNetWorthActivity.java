/*
 * Shows open-fund net values as plain text in a single TextView. onCreate sets the view and sends
 * one request, for 20 rows from position 0. httpCompleted turns the response's "Datas" array into
 * one line per fund and puts it on the screen.
 */
package com.elveza.android.fund.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.fund.network.req.ReqOPENJZData;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The net values of the open funds: the first page sorted by unit net value, one fund a line
 * (code, name, net value). Its list rows add funds to, or drop them from, the own funds.
 */
public class FundNetWorthActivity extends RequestBaseActivity implements GoBackListener {
	private TextView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// A handler made earlier is reused; one is created only if none exists.
		if (mHttpHandler == null) mHttpHandler = new HttpHandler(this);
		mHttpHandler.sendRequest(ReqOPENJZData.createReqOPENJZDataPost("jjjz", "0", "", "", "", "", "dwjz", "desc", 0, 20));
	}

	@Override
	protected void initView() {
		listView = new TextView(this);
		setContentView(listView);
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) throws Exception {
		if (!(resp instanceof NetworkResponse)) return;
		// A missing "Datas" array gives null, and the loop then adds nothing, leaving the text
		// empty.
		JSONArray datas = new JSONObject(((NetworkResponse) resp).content).optJSONArray("Datas");
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject o = datas.optJSONObject(i);
			// Entries that are not objects are skipped; two funds give "c1 n1 v1\nc2 n2 v2".
			if (o != null) sb.append(o.optString("FCODE")).append(' ').append(o.optString("SHORTNAME")).append(' ').append(o.optString("DWJZ")).append('\n');
		}
		// The text is set through runOnUiThread because a view must be changed on the UI thread;
		// trim drops the last newline.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.setText(sb.toString().trim());
			}
		});
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}
}
