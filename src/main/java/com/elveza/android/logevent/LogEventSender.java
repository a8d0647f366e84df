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

    /** An exception's log entry: its tag, message and stack trace as one event. */
    public static void sendExceptionLog(String tag, String message, String stackTrace) {
        send(tag + ": " + message + "\n" + stackTrace);
    }
}
