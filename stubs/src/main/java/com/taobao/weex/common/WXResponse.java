// Stand-in for com.taobao.weex.common.WXResponse of the Weex SDK (not served by any registry): the
// answer handed back to a weex page.
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public String toastMsg;
    public Map<String, Object> extendParams;
}
