/*
 * Thin wrapper over an HttpURLConnection that HttpClient2 drives. It forwards header, method,
 * stream and disconnect calls unchanged, caches the status code after the first successful read,
 * and exposes the raw connection so handlers can parse it. setConnection must run before any other
 * method, since each one forwards straight to the wrapped connection.
 */
package com.elveza.android.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Wraps an HTTP connection.
 */
public class HttpConnection {
	
	public static final String METHOD_HEAD = "HEAD";
	
	public static final String METHOD_POST = "POST";
	
	public static final String METHOD_GET = "GET";
	
	public static final int HTTP_OK = HttpURLConnection.HTTP_OK;

	private HttpURLConnection connection;

	/**
	 * Integer.MIN_VALUE marks a status that has not been read yet; no real HTTP status has that
	 * value.
	 */
	private int responseCode = Integer.MIN_VALUE;
	
	public HttpURLConnection getConnection() {
		return connection;
	}
	
	public String getRequestProperty(String field) {
		return connection.getRequestProperty(field);
	}
	
	public void setRequestProperty(String field, String newValue) throws IOException {
		connection.setRequestProperty(field, newValue);
		
	}
	
	public void setRequestMethod(String method) throws IOException {
		connection.setRequestMethod(method);
	}

	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}
	
	/**
	 * If the read throws, the marker stays, so the next call goes to the connection again.
	 */
	public int getResponseCode() throws IOException
	{
		if(responseCode == Integer.MIN_VALUE)
		{
			responseCode = connection.getResponseCode();
			return connection.getResponseCode();
		}
		return responseCode;
	}
	/**
	 * Returns the header's integer value as text, falling back to BUFFER_SIZE (1024) when the
	 * field is missing or not a number; for example, "2048" gives "2048".
	 */
	public String getHeaderInt(String field){
		return ""+ connection.getHeaderFieldInt(field, NetworkConstants.BUFFER_SIZE);
	}
	
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}
	
	public OutputStream getOutputStream() throws IOException {
		return connection.getOutputStream();
	}
	
	public InputStream getErrorStream() throws IOException {
		return connection.getErrorStream();
	}
	
	public long getContentLength() {
		return connection.getContentLength();
	}
	
	public String getRequestMethod() {
		return connection.getRequestMethod();
	}
	
	public void disconnect() throws IOException {
		connection.disconnect();
	}

	public HttpURLConnection getUrlConnection() {
		return connection;
	}
}
