package com.elveza.android.fund.busi.http;

import com.elveza.android.fund.base.RequestBaseActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import org.json.JSONException;

/**
 * The base of the market pages that send text requests themselves (ranking, ratings): addRequest
 * sends one on the page's own HttpHandler, its text reply comes to httpCompleted when the page
 * still accepts that request, and the pages build their views in initViews/initData/initListeners.
 */
public abstract class HttpBusiActivity extends RequestBaseActivity {
	private HttpHandler httpHandler;

	protected void initViews() {
	}

	protected void initData() {
	}

	protected void initListeners() {
	}

	@Override
	public void showProgress() {
		super.showProgress();
	}

	public void addRequest(RequestFailure request) {
		if (httpHandler == null) {
			httpHandler = new HttpHandler(this);
		}
		httpHandler.sendRequest(request);
	}

	public abstract void httpCompleted(NetworkResponse response) throws JSONException;

	@Override
	protected void handleCompleted(ResponseHandler response) throws Exception {
		if (response instanceof NetworkResponse) {
			httpCompleted((NetworkResponse) response);
		}
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		return !(request instanceof RequestFailure) || acceptResponse((RequestFailure) request);
	}

	public boolean acceptResponse(RequestFailure request) {
		return true;
	}
}
