package com.elveza.android.im.bean;

/**
 * A bag of private messages as read from the socket, on its way to the private-message
 * dispatcher: its encoded bytes, or, with type -1, the signal that stops the dispatcher.
 */
public class InternalPrivateMessage {
    private final int type;
    private final byte[] data;

    public InternalPrivateMessage(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /** The signal that stops the dispatcher. */
    public static InternalPrivateMessage createPoisonObject() {
        return new InternalPrivateMessage(-1, null);
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
