/*
 * Describes a text request: a URL, a string body sent as bytes, and optional headers. Public
 * fields hold its charsets and its gzip, compression and timeout settings.
 */
package com.elveza.android.network.http;

import java.util.Hashtable;
import java.util.List;

/**
 * 文本类型请求
 * 
 * 
 */
public class TextRequest extends BaseRequest {
	public short requestId;
	/** 请求内容 */
	public String body;

	public boolean gzipEnabled = true;

	public String responseCharset = "GB2312";
	public String requestCharset = "UTF-8";
	public boolean compressed = false;
	/** The timeout the caller asks for, in milliseconds. */
	public long timeout;

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public TextRequest(String url) {
		this.url = url;
	}

	public TextRequest(String url, boolean gzipEnabled) {
		this.url = url;
		this.gzipEnabled = gzipEnabled;
	}

	public TextRequest(String url, boolean gzipEnabled, boolean compressed) {
		this.url = url;
		this.gzipEnabled = gzipEnabled;
		this.compressed = compressed;
		// Only this constructor creates headers, with Accept-Encoding set to gzip; the other
		// constructors leave headers null until addHeader is called.
		this.headers = new Hashtable<String, String>();
		headers.put("Accept-Encoding", "gzip");
	}

	@Override
	public byte[] getData() {
		// Encodes with the platform default charset, not requestCharset.
		return body == null ? null : body.getBytes();
	}

	public String url;

	public Hashtable<String, String> headers;

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int getLength() {
		// Counts UTF-16 chars, so for non-ASCII text it can differ from getData().length.
		return body == null ? 0 : body.length();
	}

	@Override
	public Hashtable<?, ?> getHeaders() {
		return headers;
	}

	public TextRequest addHeader(String key, String value) {
		if (headers == null) {
			headers = new Hashtable<String, String>();
		}
		headers.put(key, value);
		// Returns this, so calls can be chained.
		return this;
	}

	@Override
	public String getName() {
		return url;
	}

	@Override
	public List<Request2> getSubRequests() {
		return null;
	}

	@Override
	public byte getType() {
		return Request2.TYPE_BINARY;
	}
}
