package com.elveza.emlive.sdk.redpacket.model;

/** Names the red packet asked about. */
public class IsRedPacketHasMoneyBody extends BaseRedPacketBody {
    private long redPacketId;

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }
}
