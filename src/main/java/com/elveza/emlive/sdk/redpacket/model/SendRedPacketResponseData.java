package com.elveza.emlive.sdk.redpacket.model;

/** A red packet sent: its id and the sender's diamonds left. */
public class SendRedPacketResponseData {
    private long redPacketId;
    private long myCurrentDiamond;

    public long getRedPacketId() {
        return redPacketId;
    }

    public long getMyCurrentDiamond() {
        return myCurrentDiamond;
    }
}
