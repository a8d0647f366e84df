package com.teldatro.weex.lib.bean.http;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a page's request: status code, headers, body (text, or a map for "json") and
 * whether it came from the cache.
 */
public class FundRequestResult implements IJsBaseCallBack {

    private int statusCode;

    private Map<String, String> header;

    private Object data;

    private boolean cached;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("statusCode", statusCode);
        dataMap.put("header", header);
        dataMap.put("data", data);
        dataMap.put("cached", cached);
        return dataMap;
    }
}
