// Stand-in for com.taobao.weex.common.WXRequest of the Weex SDK (not served by any registry): one
// request a weex page makes.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = 3000;
    public String instanceId;
}
