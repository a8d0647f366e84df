package com.elveza.emlive.sdk.redpacket.model;

/** Names the red packet asked about. */
public class GetGrabRedPacketListBody extends BaseRedPacketBody {
    private long redPacketId;

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }
}
