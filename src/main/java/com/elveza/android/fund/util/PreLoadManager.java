/*
 * One shared instance sends the my-assets request for the signed-in user. It goes through an
 * HttpHandler that reports back to this instance. completed stores the reply text and exception
 * clears it, so getMyAssetsContent returns the text of the last NetworkResponse, or null before
 * any reply or after a failure.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import java.util.Hashtable;

/**
 * Loads the signed-in user's asset totals ahead of the my-assets page, right after login, and
 * keeps the last reply.
 */
public class PreLoadManager implements HttpListener {
	private static PreLoadManager instance;
	private HttpHandler handler;
	private String myAssetsContent;

	/**
	 * The method is synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PreLoadManager getInstance() {
		if (instance == null) instance = new PreLoadManager();
		return instance;
	}

	public void sendGetMyAssets() {
		// With no signed-in user, nothing is sent and the stored content is left as it was.
		if (FundApp.mUser == null) return;
		RequestFailure request = new RequestFailure(UrlParser.URL_GetMyAssetMain);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Uid", FundApp.mUser.getUID());
		request.params = PostPamams.getParams(params);
		request.requestType = 26520;
		// The handler is created on the first send and reused for every later request.
		if (handler == null) handler = new HttpHandler(this);
		handler.sendRequest(request);
	}

	public String getMyAssetsContent() {
		return myAssetsContent;
	}

	@Override
	public void completed(ResponseHandler resp) {
		// A response of any other type leaves the stored content unchanged.
		if (resp instanceof NetworkResponse) myAssetsContent = ((NetworkResponse) resp).content;
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		myAssetsContent = null;
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		return true;
	}
}
