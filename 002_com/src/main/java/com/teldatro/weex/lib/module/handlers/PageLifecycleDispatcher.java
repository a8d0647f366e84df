package com.teldatro.weex.lib.module.handlers;

import java.util.Map;

/**
 * 通知页面的生命周期
 */
public class PageLifecycleDispatcher {

    /**
     * Only onLoad and onBackAppear carry params; every other lifecycle event is sent with none.
     */
    public static void fireOnLoad(com.taobao.weex.i instance, Map<String, Object> params) {
        instance.a("onLoad", params);
    }

    public static void fireOnShow(com.taobao.weex.i weexInstance) {
        // The cast gives null a Map static type, matching the Map-typed argument used in
        // fireOnLoad.
        weexInstance.a("onShow", (Map<String, Object>) null);
    }

    public static void fireOnReady(com.taobao.weex.i weexInstance) {
        weexInstance.a("onReady", (Map<String, Object>) null);
    }

    public static void fireOnHide(com.taobao.weex.i weexInstance) {
        weexInstance.a("onHide", (Map<String, Object>) null);
    }

    public static void fireOnUnload(com.taobao.weex.i weexInstance) {
        weexInstance.a("onUnload", (Map<String, Object>) null);
    }

    public static void fireOnNavigationBarButtonTap(com.taobao.weex.i weexInstance) {
        weexInstance.a("onNavigationBarButtonTap", (Map<String, Object>) null);
    }

    public static void fireOnBackPress(com.taobao.weex.i weexInstance) {
        weexInstance.a("onBackPress", (Map<String, Object>) null);
    }

    public static void fireOnBackAppear(com.taobao.weex.i instace, Map<String, Object> params) {
        instace.a("onBackAppear", params);
    }
}
