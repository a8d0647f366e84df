package com.elveza.emlive.sdk.redpacket.model;

/** Grabs a share of the red packet redPacketId in the room liveId. */
public class GrabRedPacketBody extends BaseRedPacketBody {
    private int liveId;
    private long redPacketId;

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }
}
