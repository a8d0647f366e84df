package com.elveza.android.logevent;

import android.util.Log;

/**
 * Hands an event to the app's event log.
 */
public final class LogEventSender {

    private static final String TAG = "LogEventSender";

    private LogEventSender() {
    }

    public static void send(Object event) {
        Log.i(TAG, String.valueOf(event));
    }
}
