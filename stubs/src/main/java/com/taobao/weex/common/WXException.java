// Stand-in for com.taobao.weex.common.WXException of the Weex SDK (not served by any registry):
// thrown when the engine refuses a registration.
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
