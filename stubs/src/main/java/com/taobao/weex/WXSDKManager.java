// Stand-in for com.taobao.weex.WXSDKManager of the Weex SDK (not served by any registry): knows
// the live page instances by id and runs work on the main thread.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {

    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final ConcurrentHashMap<String, WXSDKInstance> instances = new ConcurrentHashMap<>();
    private Handler uiHandler;
    private com.taobao.weex.adapter.IWXHttpAdapter httpAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    /** The network adapter of the pages: the default one unless the host set its own. */
    public synchronized com.taobao.weex.adapter.IWXHttpAdapter getIWXHttpAdapter() {
        if (httpAdapter == null) {
            httpAdapter = new com.taobao.weex.adapter.DefaultWXHttpAdapter();
        }
        return httpAdapter;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    /** An element's event (with its changes to the page) for the page's instance. */
    public void fireEvent(String instanceId, String ref, String type, java.util.Map<String, Object> params,
            java.util.Map<String, Object> domChanges) {
        WXSDKInstance instance = getSDKInstance(instanceId);
        if (instance != null) {
            instance.fireEvent(ref, type, params);
        }
    }

    void register(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    void unregister(WXSDKInstance instance) {
        instances.remove(instance.getInstanceId());
    }

    public synchronized void postOnUiThread(Runnable runnable, long delayMillis) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
