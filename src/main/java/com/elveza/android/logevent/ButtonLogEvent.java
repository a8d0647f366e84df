package com.elveza.android.logevent;

import java.util.ArrayList;
import java.util.List;

/**
 * Events named by part and slot (see berlin.EventKeys), e.g. part "information" and slot "news"
 * give the event "information.news"; the values (position, page index, item codes...) become the
 * event's content. Recorded through EMLogEvent with the application context.
 */
public class ButtonLogEvent {

    /** An event already named in full, e.g. an ad's exposure event. */
    public static void log(String eventName) {
        EMLogEvent.record(null, eventName, EMLogEvent.KIND_CLICK);
    }

    /** An event given as module and event with its parameters, e.g. an ad's exposure event. */
    public static void log(com.elveza.android.logevent.bean.EmAppLogEventInfo info) {
        if (info != null) {
            EMLogEvent.record(null, name(info.getModule(), info.getEvent()), EMLogEvent.KIND_CLICK, info.getParams());
        }
    }

    public static void log(String part, String slot, Object... values) {
        EMLogEvent.record(null, name(part, slot), EMLogEvent.KIND_CLICK, texts(values));
    }

    public static void logClick(String part, String slot, Object... values) {
        EMLogEvent.record(null, name(part, slot), EMLogEvent.KIND_CLICK, texts(values));
    }

    public static void onEvent(String part, String slot, Object... values) {
        EMLogEvent.record(null, name(part, slot), EMLogEvent.KIND_CLICK, texts(values));
    }

    /** type is the action's code (e.g. 4 page down, 5 refresh), recorded before the values. */
    public static void record(String part, int type, String slot, Object... values) {
        List<Object> all = new ArrayList<>();
        all.add(type);
        if (values != null) {
            for (Object value : values) {
                all.add(value);
            }
        }
        EMLogEvent.record(null, name(part, slot), EMLogEvent.KIND_CLICK, texts(all.toArray()));
    }

    static String name(String part, String slot) {
        if (part == null || part.length() == 0) {
            return slot;
        }
        if (slot == null || slot.length() == 0) {
            return part;
        }
        return part + "." + slot;
    }

    private static String[] texts(Object[] values) {
        if (values == null) {
            return new String[0];
        }
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = values[i] == null ? "" : String.valueOf(values[i]);
        }
        return texts;
    }
}
