package com.elveza.android.pm.util;

import com.elveza.android.util.helper.Logger2;

/**
 * The push messages' log: their lines go to the app's log under one tag.
 */
public class PushLog {

    private static final String TAG = "PushLog";

    public static void logInfo(String message) {
        Logger2.info(TAG, message);
    }

    public static void logInfo(String tag, String message) {
        Logger2.info(tag, message);
    }
}
