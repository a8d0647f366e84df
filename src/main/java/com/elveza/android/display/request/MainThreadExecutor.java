package com.elveza.android.display.request;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the requests' callbacks on the main thread: always posted, even from the main thread, so
 * a callback never runs inside the caller's own call.
 */
public class MainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
