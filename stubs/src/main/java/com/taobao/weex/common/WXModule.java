// Stand-in for com.taobao.weex.common.WXModule of the Weex SDK (not served by any registry):
// a native module of a page; the engine sets the page's instance before calling its methods.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    /** Called when the page's activity is destroyed. */
    public void onActivityDestroy() {
    }
}
