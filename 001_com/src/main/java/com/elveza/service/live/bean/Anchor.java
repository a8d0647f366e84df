package com.elveza.service.live.bean;

import java.io.Serializable;

/**
 * The host of a live channel: the name shown under the channel, and identify 1 for a verified
 * (VIP) host.
 */
public class Anchor implements Serializable {

    private String id;
    private String nickname;
    private int identify;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIdentify() {
        return identify;
    }
}
