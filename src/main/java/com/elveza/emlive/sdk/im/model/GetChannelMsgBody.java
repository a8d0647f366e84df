package com.elveza.emlive.sdk.im.model;

/** A room's messages after a message index. */
public class GetChannelMsgBody extends ChannelIdBody {
    private long index;

    public void setIndex(long index) {
        this.index = index;
    }
}
