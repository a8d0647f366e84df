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

    public ImEventBuilder(int type) {
        this.type = type;
    }
}
