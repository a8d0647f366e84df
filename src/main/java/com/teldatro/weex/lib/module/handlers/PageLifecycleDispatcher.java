/*
 * Sends page lifecycle and navigation events to the script side of a Weex instance as global
 * events named onLoad, onShow, onReady, onHide, onUnload, onNavigationBarButtonTap, onBackPress
 * and onBackAppear. Only onLoad and onBackAppear carry a parameter map; the others send null.
 */
package com.teldatro.weex.lib.module.handlers;

import java.util.Map;

/**
 * 通知页面的生命周期
 */
public class PageLifecycleDispatcher {

    /**
     * A null instance throws NullPointerException; none of these methods check for it.
     */
    public static void fireOnLoad(com.taobao.weex.WXSDKInstance instance, Map<String, Object> params) {
        instance.fireGlobalEventCallback("onLoad", params);
    }

    public static void fireOnShow(com.taobao.weex.WXSDKInstance weexInstance) {
        // The cast gives null the static type Map<String, Object>, so the call binds to the
        // Map-taking signature.
        weexInstance.fireGlobalEventCallback("onShow", (Map<String, Object>) null);
    }

    public static void fireOnReady(com.taobao.weex.WXSDKInstance weexInstance) {
        weexInstance.fireGlobalEventCallback("onReady", (Map<String, Object>) null);
    }

    public static void fireOnHide(com.taobao.weex.WXSDKInstance weexInstance) {
        weexInstance.fireGlobalEventCallback("onHide", (Map<String, Object>) null);
    }

    public static void fireOnUnload(com.taobao.weex.WXSDKInstance weexInstance) {
        weexInstance.fireGlobalEventCallback("onUnload", (Map<String, Object>) null);
    }

    public static void fireOnNavigationBarButtonTap(com.taobao.weex.WXSDKInstance weexInstance) {
        weexInstance.fireGlobalEventCallback("onNavigationBarButtonTap", (Map<String, Object>) null);
    }

    public static void fireOnBackPress(com.taobao.weex.WXSDKInstance weexInstance) {
        weexInstance.fireGlobalEventCallback("onBackPress", (Map<String, Object>) null);
    }

    /**
     * Forwards params unchanged, as fireOnLoad does.
     */
    public static void fireOnBackAppear(com.taobao.weex.WXSDKInstance instace, Map<String, Object> params) {
        instace.fireGlobalEventCallback("onBackAppear", params);
    }
}
