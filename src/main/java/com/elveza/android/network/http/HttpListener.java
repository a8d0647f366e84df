/*
 * HttpHandler asks acceptResponse first; it gates both completed and exception.
 */
package com.elveza.android.network.http;

public interface HttpListener {
	void completed(ResponseHandler responses);
	void exception(Exception e, HttpHandler handler);
	boolean acceptResponse(Request2 currentRequest);
}
