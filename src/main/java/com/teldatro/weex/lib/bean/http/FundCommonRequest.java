/*
 * Plain mutable holder for an outgoing HTTP request, with public fields for target, headers,
 * method, string body, content type and cache settings.
 */
package com.teldatro.weex.lib.bean.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FundCommonRequest {
    public String url;
    //请求头
    public Map<String, String> headers;
    //请求方法
    public String method;
    //请求体
    public String body;
    public String contentType;

    public boolean cache;
    public int maxAge;
    public TimeUnit timeUnit;
}
