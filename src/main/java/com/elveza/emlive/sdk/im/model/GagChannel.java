package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/** A room in which the IM user is gagged. */
public class GagChannel {
    @SerializedName("ChannelID")
    private int channelID;

    public int getChannelID() {
        return channelID;
    }
}
