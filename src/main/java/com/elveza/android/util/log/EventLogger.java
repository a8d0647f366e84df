package com.elveza.android.util.log;

import com.elveza.android.util.Logger3;

/** Writes one load-timing event line (see EventConstants) to the log. */
public class EventLogger {
    public static void logEvent(String event) {
        Logger3.i("EventLogger", event + " " + System.currentTimeMillis());
    }
}
