package com.elveza.emlive.sdk.im.model;

/** An IM channel request about one room. */
public class ChannelIdBody extends BaseIMBody {
    private int channelID;

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }
}
