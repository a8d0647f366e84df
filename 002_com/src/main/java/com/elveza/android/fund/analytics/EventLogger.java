package com.elveza.android.fund.analytics;

import android.content.Context;

import com.elveza.android.logevent.EMLogEvent;

/**
 * Records the fund screens' click and context events with the app's event log.
 */
public class EventLogger {

    public static void logClick(Context context, String eventName) {
        EMLogEvent.w(context, eventName);
    }

    public static void onEvent(Context context, String eventName) {
        logClick(context, eventName);
    }

    public static void trackEvent(Context context, String eventName) {
        logClick(context, eventName);
    }

    public static void logEvent(Context context, String eventName) {
        logClick(context, eventName);
    }

    public static void logEvent(Context context, String eventName, String type, String value) {
        logContextEvent(context, eventName, type, value);
    }

    /**
     * An event about an object: type names the kind of object, value its id (may be null).
     */
    public static void logContextEvent(Context context, String eventName, String type, String value) {
        EMLogEvent.w(context, eventName, value == null ? type : type + ":" + value);
    }

    /**
     * The event of a page opened from a link: the page, the event before it, the kind and id of
     * what it is about, and the event's content.
     */
    public static void logEventInfo(String page, String preEventCode, String infoType, String infoCode, String content) {
        EMLogEvent.w((android.view.View) null, preEventCode, infoType, infoCode, page + ":" + content);
    }
}
