package com.elveza.emlive.sdk.im.model;

import java.util.List;

/** Gagging users of a room: each user and until when. */
public class GagOnChannelUsersBody extends ChannelIdBody {
    private List<GagOnChannelUsersItem> ults;

    public void setUlts(List<GagOnChannelUsersItem> ults) {
        this.ults = ults;
    }
}
