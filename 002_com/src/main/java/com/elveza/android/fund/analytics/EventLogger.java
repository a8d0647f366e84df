package com.elveza.android.fund.analytics;

import android.content.Context;

import com.elveza.android.logevent.EMLogEvent;

/**
 * Records the fund screens' click and context events with the app's event log.
 */
public class EventLogger {

    /**
     * The click logged last before a search: the search pages log it as the search's entrance.
     */
    public static final LoggedEvent lastSearchEvent = new LoggedEvent();

    public static void logClick(Context context, String eventName) {
        EMLogEvent.w(context, eventName);
        if (eventName != null && !eventName.startsWith("search.")) {
            lastSearchEvent.eventName = eventName;
        }
    }

    /** The name of an event logged before. */
    public static class LoggedEvent {
        private volatile String eventName = "";

        public String getEventName() {
            return eventName;
        }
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

    /** An event about an object (type and id, may be null) with its content text. */
    public static void logEventInfo(Context context, String eventName, String type, String value, String content) {
        EMLogEvent.w(context, eventName, (value == null ? (type == null ? "" : type) : type + ":" + value) + ";" + content);
    }

    public static void logContextEventDetailed(Context context, String eventName, String type, String value, String content) {
        logEventInfo(context, eventName, type, value, content);
    }

    public static void logEventWithContext(Context context, String eventName, String type, String value, String content) {
        logEventInfo(context, eventName, type, value, content);
    }

    public static void logContextEventInfo(Context context, String eventName, String type, String value, String content) {
        logEventInfo(context, eventName, type, value, content);
    }

    /**
     * The event of a page opened from a link: the page, the event before it, the kind and id of
     * what it is about, and the event's content.
     */
    public static void logEventInfo(String page, String preEventCode, String infoType, String infoCode, String content) {
        EMLogEvent.w((android.view.View) null, preEventCode, infoType, infoCode, page + ":" + content);
    }
}
