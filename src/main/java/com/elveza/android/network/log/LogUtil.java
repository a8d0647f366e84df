package com.elveza.android.network.log;

import android.util.Log;

/**
 * Log of the network layer (upload replies and the like).
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
