package com.elveza.android.constant;

/**
 * Prefixes of the load-timing log lines of the quote tables (request sent, answer come, grid
 * parsed, rows drawn), and the flag that one refresh's drawing is still to be logged.
 */
public class EventConstants {
    public static boolean pendingRefreshLog = false;
    public static final String requestEventPrefix = "request";
    public static final String responseEventPrefix = "response";
    public static final String gridEventPrefix = "grid";
    public static final String renderEventPrefix = "render";
}
