/*
 * Keeps named tasks and runs one only when handle is called for its name and more than the task's
 * interval has passed since its last run or its registration. handlers and lastRunTimes share the
 * same keys: register fills both and remove clears both. handle reads the task and its stamp and
 * writes the new stamp. Nothing runs on its own, because callers drive the timing by calling
 * handle. One instance is created on the first getInstance call and shared after that.
 */
package com.elveza.android.berlin.ui.home;

import android.text.TextUtils;

import com.elveza.android.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按时间间隔处理已注册的任务
 */
public class IntervalDispatcher {

    private Map<String, IntervalTask> handlers;
    private Map<String, Long> lastRunTimes;
    private static IntervalDispatcher instance;

    private final static String TAG = IntervalDispatcher.class.getSimpleName();

    public static IntervalDispatcher getInstance() {
        if (instance == null) {
            instance = new IntervalDispatcher();
        }
        return instance;
    }

    private IntervalDispatcher() {
        handlers = new HashMap<>();
        lastRunTimes = new HashMap<>();
    }

    /**
     * Null names or tasks are ignored, and a name already present keeps its first task. The stamp
     * starts at the registration time, so the first run waits for a full interval.
     */
    public void register(String handlerName, IntervalTask handler) {
        if (handlerName == null || handler == null) {
            return;
        }
        if (!handlers.containsKey(handlerName)) {
            handlers.put(handlerName, handler);
            lastRunTimes.put(handlerName, System.currentTimeMillis());
            LogUtil.Logger.log(TAG, "register " + handlerName);
        }
    }

    public void remove(String handlerName) {
        if (!TextUtils.isEmpty(handlerName)) {
            if (handlers.containsKey(handlerName)) {
                LogUtil.Logger.log(TAG, "remove handler " + handlerName);
                handlers.remove(handlerName);
                lastRunTimes.remove(handlerName);
            }
        }
    }

    public void handle(String handlerName) {
        if (!TextUtils.isEmpty(handlerName)) {
            if (handlers.containsKey(handlerName)) {
                LogUtil.Logger.log(TAG, "handle key " + handlerName);
                IntervalTask handler = handlers.get(handlerName);
                long lastRunTime = 0;
                if (lastRunTimes.containsKey(handlerName)) {
                    lastRunTime = lastRunTimes.get(handlerName);
                }
                long current = System.currentTimeMillis();
                // The test is strictly greater. With interval 60000 and last run 1000, a call at
                // 61000 does nothing, while a call at 61001 runs the task and sets the stamp to
                // 61001.
                if (current - lastRunTime > handler.getIntervalMillis()) {
                    LogUtil.Logger.log(TAG, handlerName + " interval is up");
                    handler.run();
                    lastRunTimes.put(handlerName, current);
                } else if (lastRunTime > current) {
                    lastRunTimes.put(handlerName, current);
                } else {
                    LogUtil.Logger.log(TAG, handlerName + " not up to interval");
                }
            }
        }
    }

    /**
     * Supplies the work and its minimum gap in milliseconds; getIntervalMillis is read on every
     * handle call, so the value may change between calls.
     */
    public interface IntervalTask {
        void run();
        long getIntervalMillis();
    }
}
