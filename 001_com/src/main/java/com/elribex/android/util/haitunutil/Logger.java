package com.elribex.android.util.haitunutil;

import android.util.Log;

/**
 * The live SDK's log: lines go to the Android log under "emlive", tagged with the signed-in uid
 * when one is set.
 */
public class Logger {

    private static final String TAG = "emlive";
    private static volatile String uid;

    /** The uid the following lines carry; null for none. */
    public static void setUid(String uid) {
        Logger.uid = uid;
    }

    private static String line(String msg) {
        return uid == null ? String.valueOf(msg) : "[" + uid + "] " + msg;
    }

    public static void log(String msg) {
        Log.i(TAG, line(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(TAG, line(tag + ": " + msg));
    }

    public static void trace(String msg) {
        Log.v(TAG, line(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(TAG, line(tag + ": " + msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, line(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, line(tag + ": " + msg));
    }

    public static void info(String msg) {
        Log.i(TAG, line(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, line(tag + ": " + msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, line(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, line(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, line(tag + ": " + msg));
    }

    public static void i(String msg) {
        Log.i(TAG, line(msg));
    }

    /** A line at the assert level, the log's highest. */
    public static void a(String tag, String msg) {
        Log.println(Log.ASSERT, TAG, line(tag + ": " + msg));
    }

    public static void error(String msg) {
        Log.e(TAG, line(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, line(tag + ": " + msg));
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, line(msg), throwable);
    }

    public static void exception(String msg, Throwable throwable) {
        Log.e(TAG, line(msg), throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(TAG, line(tag), throwable);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, line(String.valueOf(throwable)), throwable);
    }
}
