// Stand-in for the JLog logging library (com.jiongbull.jlog): lines go to the Android log, no log
// file is written.
package com.jiongbull.jlog;

import android.util.Log;

public class JLog {
    private static final String TAG = "JLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void wtf(String msg) {
        Log.wtf(TAG, msg);
    }

    public static void wtf(String tag, String msg) {
        Log.wtf(tag, msg);
    }
}
