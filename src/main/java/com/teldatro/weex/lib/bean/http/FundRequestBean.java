package com.teldatro.weex.lib.bean.http;

import java.util.Map;

/**
 * A page's network request as its script sends it (JSON): url, method (GET when left out),
 * headers, data, the type of answer it wants ("json" parses the body) and the cache settings.
 */
public class FundRequestBean {

    private String url;

    private String method = "GET";

    private Map<String, String> header;

    private Map<String, Object> data;

    private String dataType;

    private boolean cache;

    private int maxAge;

    private String timeUnit;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public boolean isCache() {
        return cache;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public String getTimeUnit() {
        return timeUnit;
    }
}
