/*
 * The contract a request object offers to the networking code: its payload bytes, target URL,
 * headers and type code, along with timing fields, a listener, a parent and sub-requests.
 */
package com.elveza.android.network.http;

import java.util.Hashtable;
import java.util.List;

/**
 * 请求接口
 * 
 * 
 */
public interface Request2 {
	byte getType();

	byte[] getData();

	String getUrl();

	int getLength();

	Hashtable<?, ?> getHeaders();

	byte TYPE_NONE = 0;
	byte TYPE_SIMPLE = 1;
	byte TYPE_TEXT = 2;
	byte TYPE_BINARY = 3;
	byte TYPE_EXTENDED = 4;

	String getName();

	void setHeader(HttpListener httpListener);

	HttpListener getHeader();

	Request2 getParent();

	void setStartTime(long startTime);

	void setEndTime(long endTime);

	void setDuration(long duration);

	long getDuration();

	long getStartTime();

	long getEndTime();

	List<Request2> getSubRequests();

	int getSize();
}
