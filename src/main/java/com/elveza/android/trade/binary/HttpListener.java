/*
 * Callbacks used by HttpHandler's worker; onRequest decides whether onResponse or onError is
 * called.
 */
package com.elveza.android.trade.binary;

/**
 * Http 请求监听器
 *
 */
public interface HttpListener {
	boolean onRequest(HttpRequest request); 
	void onResponse(HttpResponseParser parser);
	void onError(Exception e,HttpHandler handler); 	
}
