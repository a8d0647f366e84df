package com.elveza.emlive.sdk.redpacket.model;

/** A share grabbed: the diamonds it held and the grabber's diamonds now. */
public class GrabRedPacketResponseData {
    private int grabDiamondNum;
    private long myCurrentDiamond;

    public int getGrabDiamondNum() {
        return grabDiamondNum;
    }

    public long getMyCurrentDiamond() {
        return myCurrentDiamond;
    }
}
