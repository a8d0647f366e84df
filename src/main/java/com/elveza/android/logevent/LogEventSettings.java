package com.elveza.android.logevent;

import java.util.HashMap;
import java.util.Map;

/**
 * The action event being recorded now and the parameters recorded for each event.
 */
public class LogEventSettings {

    private static String eventId;
    private static final Map<String, String> eventParams = new HashMap<String, String>();

    public static synchronized void setEventId(String id) {
        eventId = id;
    }

    public static synchronized void setEventParams(String id, String params) {
        eventParams.put(id, params);
    }

    /** Whether sent log files are kept on the device instead of deleted; off by default. */
    private static boolean keepLogFile;

    public static boolean isKeepLogFile() {
        return keepLogFile;
    }
}
