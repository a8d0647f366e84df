package com.elveza.android.lib.tracking.core.log;

/**
 * Receives the tracking's local log lines in place of Logcat.
 */
public interface TrackingListener {
    void log(String tag, String msg);
}
