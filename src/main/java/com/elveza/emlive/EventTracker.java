package com.elveza.emlive;

import java.util.Map;

/**
 * Analytics sink that EventLog forwards to once it is installed.
 */
public interface EventTracker {
    /**
     * log event
     * @param eventId 事件id
     */
     void logEvent(String eventId);

    /**
     * log event
     * @param eventId 事件id
     * @param params 事件自定义参数
     */
     void logEventWithParams(String eventId, Map<String, String> params);
}
