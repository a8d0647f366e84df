/*
 * Shows the funds of the fund ranking screen's gains tab as lines of text and re-requests them on
 * refresh or when the sort order is flipped. onCreate must run first: it adds the text view to the
 * activity's gains tab and sends the first request. Each send stores the new request, so
 * acceptResponse matches only the newest reply and earlier ones are dropped. httpCompleted reads
 * the reply's Datas entries into one string and sets it on the view through runOnUiThread.
 */
package com.elveza.android.fund.activity.listutil;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.activity.FundRankingActivity;
import com.elveza.android.fund.network.req.ReqFundGainsRanking;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gains ranking tab of the fund ranking screen.
 * It asks for the first page sorted by one-year gains, and lists each fund of the reply's Datas (code,
 * short name) in its tab of the ranking screen.
 */
public class GainsRankingHelper {
	private final FundRankingActivity activity;
	private HttpHandler httpHandler;
	private Request2 request;
	private TextView listView;
	/**
	 * Starts as "desc"; onRightSecondButtonClick flips it between "desc" and "asc", and each send
	 * passes its current value to the request.
	 */
	private String sortType = "desc";

	public GainsRankingHelper(FundRankingActivity activity) {
		this.activity = activity;
	}

	private RelativeLayout tab() {
		return activity.rlGainsRanking;
	}

	public void onCreate() {
		listView = new TextView(activity);
		// The view fills the tab's width and wraps its height; httpCompleted returns early until
		// it exists, so replies arriving before onCreate are ignored.
		tab().addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		send();
	}

	private void send() {
		// Built once on the first send and reused by every later send.
		if (httpHandler == null) httpHandler = new HttpHandler(activity);
		// The new request replaces the stored one before it is sent, so acceptResponse rejects
		// replies to any earlier request.
		request = ReqFundGainsRanking.createFundGainsRankingData("0", "syl_1n", sortType, 0, 20);
		httpHandler.sendRequest(request);
	}

	public void onResume() {
	}

	public void httpCompleted(ResponseHandler resp) throws Exception {
		if (!(resp instanceof NetworkResponse) || listView == null) return;
		// A reply without a Datas array gives null, the loop below is skipped, and the view is set
		// to an empty text.
		JSONArray datas = new JSONObject(((NetworkResponse) resp).content).optJSONArray("Datas");
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; datas != null && i < datas.length(); i++) {
			JSONObject o = datas.optJSONObject(i);
			// Entries that are not JSON objects are skipped rather than failing the whole list.
			if (o == null) continue;
			sb.append(o.optString("FCODE")).append(' ').append(o.optString("SHORTNAME")).append('\n');
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// trim drops the trailing newline: two funds A and B give "A a\nB b".
				listView.setText(sb.toString().trim());
			}
		});
	}

	public void onRefresh(TableView view) {
		send();
	}

	/** Whether this is the request this tab sent last. */
	public boolean acceptResponse(Request2 request) {
		// Compared by identity, so only the very object built by the last send matches.
		return request == this.request;
	}

	public void exception(Exception e, HttpHandler handler) {
	}

	public void onLeftButtonClick() {
		activity.finish();
	}

	public void onRightSecondButtonClick() {
		// A tap while descending sends an ascending request; the next tap sends a descending one.
		sortType = "desc".equals(sortType) ? "asc" : "desc";
		send();
	}
}
