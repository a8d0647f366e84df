/*
 * Holds the request that a response parser belongs to, and leaves parsing and response details to
 * subclasses.
 */
package com.elveza.android.trade.binary;

/**
 * Http 请求解析器
 *
 */
public abstract class AbstractParser implements HttpResponseParser {

	protected HttpRequest request;
	
	@Override
	public HttpRequest getRequest() {
		return request;
	}
	
	@Override
	public void setRequest(HttpRequest request) {
		this.request = request;
	}
}
