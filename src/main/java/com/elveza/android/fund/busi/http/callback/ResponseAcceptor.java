package com.elveza.android.fund.busi.http.callback;

import com.elveza.android.network.http.RequestFailure;

/** Tells whether the reply to a request is still wanted (a page takes only its latest request's). */
public interface ResponseAcceptor {
	boolean acceptResponse(RequestFailure request);
}
