/*
 * Writes debug lines under one tag; log and debug do the same, and a null message prints as
 * "null".
 */
package com.elveza.android.lib.h5.util;

import android.util.Log;

/**
 * Log lines of the H5 framework.
 */
public class H5Log {

    private static final String TAG = "H5";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
