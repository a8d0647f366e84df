package com.elribex.kaihu.log;

import android.util.Log;

/**
 * Log helper of the account-opening SDK: debug and warn lines under the SDK's tag.
 */
public class Logger2 {
    private static final String TAG = "kaihu";
    private static int level = Log.DEBUG;

    public static boolean isLoggable(int priority) {
        return priority >= level;
    }

    public static void debug(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) Log.d(TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(Log.WARN)) Log.w(TAG, tag + ": " + msg);
    }
}
