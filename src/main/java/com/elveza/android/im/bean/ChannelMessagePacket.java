package com.elveza.android.im.bean;

/**
 * One room message as the parser hands it on: its protocol, the decoded message and, where the
 * server gave one, its index in the room (-1 when none).
 */
public class ChannelMessagePacket {
    private final int protocol;
    private final Object data;
    private long msgIndex = -1;

    public ChannelMessagePacket(int protocol, Object data) {
        this.protocol = protocol;
        this.data = data;
    }

    public int getProtocol() {
        return protocol;
    }

    public Object getData() {
        return data;
    }

    public long getMsgIndex() {
        return msgIndex;
    }

    public void setMsgIndex(long msgIndex) {
        this.msgIndex = msgIndex;
    }
}
