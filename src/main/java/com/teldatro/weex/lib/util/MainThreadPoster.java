/*
 * Posts Runnables to the main thread through a single Handler bound to the main Looper, shared via
 * an eagerly created instance; post returns at once and the task runs later on that thread.
 */
package com.teldatro.weex.lib.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

    private static MainThreadPoster INSTANCE = new MainThreadPoster();

    private final Handler mainHandler;

    public MainThreadPoster() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadPoster getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
