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

    /** An event about an object, logged under its name: type names the kind, value its id (may be null). */
    public static void logNamedEvent(Context context, String eventName, String type, String value) {
        logContextEvent(context, eventName, type, value);
    }

    /** A click on a view (null when the page has none at hand) with the code of what it shows. */
    public static void logViewClick(android.view.View view, String eventName, String content) {
        EMLogEvent.w(view, eventName, content);
    }

    /** An event of a page with its fields as "key=value" pairs. */
    public static void logViewEventWithMap(android.view.View view, String page, String eventName, java.util.Map<String, Object> fields) {
        StringBuilder content = new StringBuilder(page == null ? "" : page);
        if (fields != null) {
            for (java.util.Map.Entry<String, Object> field : fields.entrySet()) {
                content.append(';').append(field.getKey()).append('=').append(field.getValue());
            }
        }
        EMLogEvent.w(view, eventName, content.toString());
    }
}
