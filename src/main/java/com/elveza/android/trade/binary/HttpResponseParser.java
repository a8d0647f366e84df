/*
 * The contract for a parser that reads an HTTP response from a connection and stream, and reports
 * content length and response code.
 */
package com.elveza.android.trade.binary;

import java.io.InputStream;
import java.net.HttpURLConnection;

public interface HttpResponseParser {
	void setRequest(HttpRequest request);
	HttpRequest getRequest();

    void parseResponse(HttpURLConnection connection, InputStream input, HttpRequest request, boolean readStream) throws Exception;
    
    void setContentLength(Long length);
    
    Long getContentLength();
    
    int getResponseCode();
}
