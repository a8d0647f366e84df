/*
 * Mutable request description that implements IH5Req. Setters fill in the URL, method, body,
 * content type, headers, params and JS callback name, and the getters hand these to readers such
 * as H5HttpClient. The header and param tables are created lazily on the first add, so their
 * getters return null until something has been added.
 */
package com.elveza.android.lib.h5.net;

import android.text.TextUtils;

import java.util.Hashtable;

public class H5Request implements IH5Req {
    //请求地址
    private String url;
    //请求类型
    private ReqMethod method;
    //请求内容
    private String body;
    //头部信息
    public Hashtable headers;
    private String contentType;


    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(ReqMethod method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Merges every entry of the given table into the headers, overwriting any existing key.
     */
    public void addHeaders(Hashtable<?, ?> hashtable) {
        if (this.headers == null) {
            this.headers = new Hashtable();
        }
        this.headers.putAll(hashtable);
    }

    public void addHeader(Object key, Object value) {
        if (this.headers == null) {
            this.headers = new Hashtable();
        }
        this.headers.put(key, value);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public ReqMethod getMethod() {
        return this.method;
    }

    /**
     * A null or empty body becomes a zero-length array; otherwise the bytes use the platform
     * default charset.
     */
    @Override
    public byte[] getBody() {
        if (TextUtils.isEmpty(this.body)) {
            return new byte[0];
        }
        return this.body.getBytes();
    }

    @Override
    public Hashtable<?, ?> getHeaders() {
        return this.headers;
    }

    //请求参数
    private Hashtable params;
    //回调的js方法
    private String callbackName;

    public void addParam(Object key, Object value) {
        if (this.params == null) {
            this.params = new Hashtable();
        }
        this.params.put(key, value);
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    @Override
    public Hashtable<?, ?> getParams() {
        return this.params;
    }

    @Override
    public String getCallbackName() {
        return this.callbackName;
    }
}
