package com.elribex.android.util.haitunutil;

import android.util.Log;

/**
 * The live SDK's log: lines go to the Android log under "emlive" (the app's name once init has
 * run), tagged with the signed-in uid when one is set.
 */
public class Logger {

    private static volatile String TAG = "emlive";
    /** Whether trace and debug lines are written; all are until init says otherwise. */
    private static volatile boolean verbose = true;
    private static volatile String uid;

    /**
     * At the live part's start: the lines go under the app's name (tag), and trace and debug lines
     * only while debug is on.
     */
    public static void init(String tag, android.app.Application application, boolean debug) {
        TAG = tag;
        verbose = debug;
    }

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
        if (verbose) Log.v(TAG, line(msg));
    }

    public static void trace(String tag, String msg) {
        if (verbose) Log.v(TAG, line(tag + ": " + msg));
    }

    public static void debug(String msg) {
        if (verbose) Log.d(TAG, line(msg));
    }

    public static void debug(String tag, String msg) {
        if (verbose) Log.d(TAG, line(tag + ": " + msg));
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
