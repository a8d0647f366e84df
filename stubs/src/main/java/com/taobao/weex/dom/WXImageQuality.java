// Stand-in for com.taobao.weex.dom.WXImageQuality of the Weex SDK (not served by any registry).
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
