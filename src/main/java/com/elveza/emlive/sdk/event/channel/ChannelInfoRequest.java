package com.elveza.emlive.sdk.event.channel;

/**
 * Posted on the event bus when a page wants the current room's info; from tells which page asks
 * (2: the record player).
 */
public class ChannelInfoRequest {
    private int from;

    public ChannelInfoRequest setFrom(int from) {
        this.from = from;
        return this;
    }

    public int getFrom() {
        return from;
    }
}
