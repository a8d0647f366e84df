/*
 * Holds one shared Handler on the main looper, and post queues each Runnable to run there later.
 */
package com.elribex.kaihu.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread.
 */
public class UiThreadRunner {
    private static final UiThreadRunner INSTANCE = new UiThreadRunner();
    /**
     * Bound to the main looper, so the singleton works no matter which thread first loads the
     * class.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UiThreadRunner getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
