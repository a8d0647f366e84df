/*
 * Background service that is registered with the network manager from onCreate to onDestroy and
 * can send text requests through it with retry off. Its listener callbacks accept every response
 * and ignore results and failures, and onBind returns null, so clients cannot bind to it.
 */
package com.elveza.android.fund.base;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.net.EmNetManager;

public class HttpListenerService extends Service implements HttpListener {

	protected SharedPreferences preferences;

	/**
	 * Preferences are loaded once on first use, under the lock so two threads cannot load them
	 * twice; onCreate loads them at start.
	 */
	public synchronized SharedPreferences getPreferences() {
		if (preferences == null)
			preferences = SharedPrefsHelper.getPreferences(this);
		return preferences;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getPreferences();
		EmNetManager.getInstance().registerListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EmNetManager.getInstance().unregisterListener(this);
	}

	protected void sendRequest(TextRequest request) {
		EmNetManager.getInstance().sendRequest(request, false, this);
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		return true;
	}

	@Override
	public void completed(ResponseHandler response) {
	}

	@Override
	public void exception(Exception e, HttpHandler httpHandler) {

	}
}
