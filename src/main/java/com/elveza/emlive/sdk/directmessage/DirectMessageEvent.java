package com.elveza.emlive.sdk.directmessage;

/** Posted on the EventBus when the direct messages change; type 14: the unread state changed. */
public class DirectMessageEvent {
    public int type;
    public Object data;

    public DirectMessageEvent(int type) {
        this.type = type;
    }
}
