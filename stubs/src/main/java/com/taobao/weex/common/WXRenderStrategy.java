// Stand-in for com.taobao.weex.common.WXRenderStrategy of the Weex SDK (not served by any registry).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
