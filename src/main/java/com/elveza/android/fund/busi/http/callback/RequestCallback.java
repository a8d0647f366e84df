package com.elveza.android.fund.busi.http.callback;

import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;

import org.json.JSONException;

/**
 * A page that sends text requests and takes their replies: the reply, the failure, and the
 * progress shown meanwhile; its title bar's back button comes back to it (TitleBarHelper wires it).
 */
public interface RequestCallback extends BaseNavigationCallback {
	void httpCompleted(NetworkResponse response) throws JSONException;

	void exception(Exception e, HttpHandler handler);

	void showProgress();

	boolean closeProgress();
}
