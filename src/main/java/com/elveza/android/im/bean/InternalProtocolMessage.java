package com.elveza.android.im.bean;

/**
 * A room message as read from the socket, on its way to a room's dispatcher.
 */
public class InternalProtocolMessage {
    private final int type;
    private final ProtocolMessage message;

    public InternalProtocolMessage(int type, ProtocolMessage message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public ProtocolMessage getMessage() {
        return message;
    }
}
