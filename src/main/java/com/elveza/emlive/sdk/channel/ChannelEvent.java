package com.elveza.emlive.sdk.channel;

/**
 * Posted on the event bus when a channel request of ChannelManager ends: code names the request
 * (1 close a live, 5 a live's info, 10 delete a record, 11 a record's info), success whether an
 * answer came, data the answer (a ChannelResponse, or a RecordResponse for 11).
 */
public class ChannelEvent {
    public final int code;
    public final boolean success;
    public final Object data;

    public ChannelEvent(int code, boolean success, Object data) {
        this.code = code;
        this.success = success;
        this.data = data;
    }
}
