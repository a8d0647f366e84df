package com.elveza.android.im.bean;

/**
 * One packet for the IM socket's writer: the protocol byte, the framed bytes to write, an index
 * that send results report back (a message's send time, a receipt's sequence) and a text for the
 * log. A packet made with a negative type is a signal to the writer (-1 stop, -2 close) and carries
 * no bytes.
 */
public class SocketPacket {
    private int type;
    private byte protocol;
    private byte[] message;
    private long index;
    private String desc;

    public SocketPacket() {
    }

    public SocketPacket(int type) {
        this.type = type;
    }

    /** The signal type of a signal packet, else the packet's protocol. */
    public int getType() {
        return type;
    }

    public byte getProtocol() {
        return protocol;
    }

    public void setProtocol(byte protocol) {
        this.protocol = protocol;
        this.type = protocol;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
