// Stand-in for com.taobao.weex.bridge.JSCallback of the Weex SDK (not served by any registry):
// the answer of a native module method to the page's script.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
