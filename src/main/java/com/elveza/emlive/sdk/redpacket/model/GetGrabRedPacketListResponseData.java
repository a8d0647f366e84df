package com.elveza.emlive.sdk.redpacket.model;

import java.util.List;

/**
 * A red packet's state: the shares and diamonds sent and grabbed so far, what the caller grabbed,
 * the sender's avatar version, and who grabbed.
 */
public class GetGrabRedPacketListResponseData {
    private int sendPacketCount;
    private int grabedPacketCount;
    private long sendDiamondNum;
    private long grabedDiamondNum;
    private long userGrabedDiamondNum;
    private String sendQfaceVersion;
    private boolean sendIsIdentified;
    private List<GrabbedUser> grabedUsersList;

    public int getSendPacketCount() {
        return sendPacketCount;
    }

    public int getGrabedPacketCount() {
        return grabedPacketCount;
    }

    public long getSendDiamondNum() {
        return sendDiamondNum;
    }

    public long getGrabedDiamondNum() {
        return grabedDiamondNum;
    }

    public long getUserGrabedDiamondNum() {
        return userGrabedDiamondNum;
    }

    public String getSendQfaceVersion() {
        return sendQfaceVersion;
    }

    public boolean isSendIsIdentified() {
        return sendIsIdentified;
    }

    public List<GrabbedUser> getGrabedUsersList() {
        return grabedUsersList;
    }
}
