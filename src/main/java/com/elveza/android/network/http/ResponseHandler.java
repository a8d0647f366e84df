/*
 * The contract for turning an HTTP connection's response stream into results, while recording the
 * response byte size and a timestamp.
 */
package com.elveza.android.network.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 
 * 响应解析接口
 * 
 */
public interface ResponseHandler {

	void parse(HttpURLConnection urlConnection, InputStream stream,
			Request2 request, boolean flag) throws Exception;

	void setTimeStamp(Long timeStamp);

	Long getTimeStamp();

	int getResponseSize();

}
