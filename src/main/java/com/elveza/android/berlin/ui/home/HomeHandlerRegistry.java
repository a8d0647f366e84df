/*
 * Runs named home-page tasks at most once per interval. Handlers are kept by key with the time
 * they last ran, starting at their registration time. dispatch runs a handler only when more than
 * its interval has passed since then. The instance is created lazily without locking, and both
 * maps are plain HashMaps.
 */
package com.elveza.android.berlin.ui.home;

import android.text.TextUtils;

import com.elveza.android.util.helper.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 对home的一些需要定时执行的地方进行统一管理
 */
public class HomeHandlerRegistry {
    private static final String TAG = "d";
    private Map<String, IntervalHandler> handlers = new HashMap<>();
    private Map<String, Long> lastTimes = new HashMap<>();

    private static HomeHandlerRegistry instance;
    private HomeHandlerRegistry() {
    }
    public static HomeHandlerRegistry getInstance() {
        if(instance == null) {
            instance = new HomeHandlerRegistry();
        }
        return instance;
    }

    /**
     * 注册key为唯一标示
     */
    public void register(String key, IntervalHandler handler) {
        // The first handler for a key stays, and later ones with the same key are ignored.
        // Registration counts as a run, so the first dispatch fires only after a full interval.
        if(key != null && handler != null && !handlers.containsKey(key)) {
            handlers.put(key, handler);
            lastTimes.put(key, System.currentTimeMillis());
            DebugLog.debug(TAG, "register " + key);
        }
    }

    public void unregister(String key) {
        if(!TextUtils.isEmpty(key) && handlers.containsKey(key)) {
            DebugLog.debug(TAG, "remove handler " + key);
            handlers.remove(key);
            lastTimes.remove(key);
        }
    }

    /**
     * 调用目标key的handler，如符合时间间隔，则执行该handler
     */
    public void dispatch(String key) {
        if(TextUtils.isEmpty(key)) {
            return;
        }
        if(handlers.containsKey(key)) {
            DebugLog.debug(TAG, "handle key " + key);
            IntervalHandler handler = handlers.get(key);
            long lastTime = 0;
            if(lastTimes.containsKey(key)) {
                lastTime = lastTimes.get(key);
            }
            long cur = System.currentTimeMillis();
            // Example: with an interval of 60000 and a last run at t, a dispatch at t + 30000 does
            // nothing, and one at t + 60001 runs and restamps. Exactly one interval is not enough.
            if(cur - lastTime > handler.getIntervalMillis()) {
                DebugLog.debug(TAG, key + " interval is up");
                handler.execute();
                lastTimes.put(key, cur);
            } else if(lastTime > cur) {
                lastTimes.put(key, cur);
            } else {
                DebugLog.debug(TAG, key + " not up to interval");
            }
        }
    }

    public interface IntervalHandler {
        /**
         * 处理时间间隔
         * @return 毫秒数
         */
        long getIntervalMillis();
        void execute();
    }

}
