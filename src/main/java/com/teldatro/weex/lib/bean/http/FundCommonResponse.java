package com.teldatro.weex.lib.bean.http;

import java.util.Map;

/**
 * Mutable result of an HTTP call, carrying body text, raw bytes, status, headers, extra
 * parameters, cache flag and error details.
 */
public class FundCommonResponse {
    public String data;
    public int statusCode;
    public Map<String, Object> extendParams;
    public boolean cached;
    public int errorCode;

    /**
     * 接口结果是否与预期一致
     * @return true 一致，false 不一致
     */
    public boolean isRequestSuccessful() {
        // Only errorCode decides success; statusCode 500 with errorCode 0 still returns true.
        return errorCode == 0;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String errorMsg;

    public Map<String,String> headers;

    public byte[] originalData;

}
