package com.elveza.emlive.sdk.im.model;

import java.util.List;

/** Lifting the gag of users of a room, by their ids. */
public class GagOffChannelUsersBody extends ChannelIdBody {
    private List<String> ults;

    public void setUlts(List<String> ults) {
        this.ults = ults;
    }
}
