package com.elveza.android.fund.hybrid.weex.util;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A weex bundle kept on disk: its url, bytes and response headers. */
public class FundWeexCacheEntity implements Serializable {
    private byte[] data;
    private Map<String, List<String>> headers;
    private String url;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The cached response's Last-Modified header (any case), or "" when it had none. */
    public String getLastModified() {
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if ("Last-Modified".equalsIgnoreCase(header.getKey()) && header.getValue() != null
                        && !header.getValue().isEmpty()) {
                    return header.getValue().get(0);
                }
            }
        }
        return "";
    }

}
