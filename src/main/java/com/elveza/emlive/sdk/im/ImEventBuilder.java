package com.elveza.emlive.sdk.im;

/**
 * The event an IM request posts on the EventBus when it ends: which request (type: 0 auth by
 * tokens, 3 leave/enter a room, 11 a room's message index, 12 a room's messages), whether it
 * succeeded, the server's reply (data), the request's own data (param) and the error's text.
 */
public class ImEventBuilder {
    public int type;
    public boolean success;
    public Object data;
    public Object param;
    public String message;

    /** The request's handle id (ChannelServiceImpl's requests). */
    public int requestId;
    /** 1 a reply came, -1 the exchange failed (ChannelServiceImpl's requests). */
    public int arg;

    public ImEventBuilder(int type) {
        this.type = type;
    }

    public ImEventBuilder() {
    }

    public ImEventBuilder requestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public ImEventBuilder what(int type) {
        this.type = type;
        return this;
    }

    public ImEventBuilder success() {
        this.success = true;
        return this;
    }

    public ImEventBuilder arg(int arg) {
        this.arg = arg;
        return this;
    }

    public ImEventBuilder message(String message) {
        this.message = message;
        return this;
    }

    public ImEventBuilder obj(Object data) {
        this.data = data;
        return this;
    }

    public ImEventBuilder extra(Object param) {
        this.param = param;
        return this;
    }
}
