package com.elveza.android.logevent;

/**
 * Log tag of the usage-log upload.
 */
public class LogEvent {
    public static final String TAG = "LogEvent";
}
