package com.elveza.emlive.sdk.im.model;

/** Which room and index a request for a room's messages asked for, handed back with its reply. */
public class ChannelMsgListBackParam {
    private final int channelId;
    private final long index;

    public ChannelMsgListBackParam(int channelId, long index) {
        this.channelId = channelId;
        this.index = index;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getIndex() {
        return index;
    }
}
