package com.elveza.android.push.logic.common;

import android.content.Context;

import com.elveza.android.logevent.EMLogEvent;

/**
 * Usage events of the push messages (a tapped message of each kind), written to the app's usage
 * log; a null context means the application's.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        EMLogEvent.w(context, eventId);
    }

    /** The event with one value, e.g. the news id or the stock code of the message. */
    public static void onEventWithValue(Context context, String eventId, String value) {
        EMLogEvent.w(context, eventId, value);
    }

    /** Starts the usage tracker on the application's context (a tap that opened the app). */
    public static void start() {
        com.elveza.android.lib.tracking.Tracker.init(com.elveza.android.util.AppContext.getContext());
    }
}
