package com.elveza.android.im.event;

/**
 * Posted on the event bus when the IM socket has connected: type 0 the first connect, 1 a
 * reconnect, so an open room enters its channel again.
 */
public class SocketExternalEvent {
    private final int eventType;

    public SocketExternalEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
