package com.elveza.emlive.sdk.redpacket.model;

/** One who grabbed a share of a red packet, and how many diamonds it held. */
public class GrabbedUser {
    private String uid;
    private String nickname;
    private long grabDiamondNum;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public long getGrabDiamondNum() {
        return grabDiamondNum;
    }
}
