package com.elveza.android.fund.busi.http.callback;

import com.elveza.android.network.http.RequestFailure;

/** A page whose table reloads by request: it answers which replies are still for its table. */
public interface OnTableRefreshListener {
	boolean acceptResponse(RequestFailure request);
}
