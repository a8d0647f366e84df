package com.elveza.android.im.bean;

/**
 * A share of a red packet grabbed in a live room, carried as JSON in a user message of type 21:
 * who sent the packet and how many diamonds were grabbed.
 */
public class RedPacketMessage {
    private String senderUid;
    private String senderNickName;
    private int grabDiamondNum;

    public String getSenderUid() {
        return senderUid;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public int getGrabDiamondNum() {
        return grabDiamondNum;
    }
}
