/*
 * Static relay that forwards events to the one tracker set by setListener. While none is set, both
 * log methods do nothing, and a later setListener replaces the earlier tracker.
 */
package com.elveza.emlive;

import java.util.Map;

public class EventLog {
    private static EventTracker listener;

    public static void setListener(EventTracker trackEventListener) {
        listener = trackEventListener;
    }

    /**
     * log event
     * @param eventId 事件id
     */
    public static void logEvent(String eventId) {
        if (EventLog.listener != null) {
            EventLog.listener.logEvent(eventId);
        }
    }

    /**
     * log event
     * @param eventId 事件id
     * @param params 事件自定义参数
     */
    public static void logEventWithParams(String eventId, Map<String, String> params) {
        if (EventLog.listener != null) {
            EventLog.listener.logEventWithParams(eventId, params);
        }
    }
}
