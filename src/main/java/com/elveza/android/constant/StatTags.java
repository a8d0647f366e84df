package com.elveza.android.constant;

/**
 * Tags of the timing marks the quote lists write to the log (request asked, sent, updated, first
 * shown), and whether the next update is the first one shown since the last request.
 */
public final class StatTags {
    public static final String requestTag = "stat_request";
    public static final String sendTag = "stat_send";
    public static final String updateTag = "stat_update";
    public static final String firstShowTag = "stat_first_show";
    public static boolean firstLoad = false;

    private StatTags() {
    }
}
