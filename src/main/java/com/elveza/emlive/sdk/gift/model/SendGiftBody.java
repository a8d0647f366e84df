package com.elveza.emlive.sdk.gift.model;

/**
 * Sends sendCount of gift giftNo from senderUid to receiverUid in channel channelId; continued
 * marks a send of a running burst (burstsId), clickCount the clicks left in it.
 */
public class SendGiftBody extends BaseGiftBody {
    private int channelId;
    private int giftNo;
    private String receiverUid;
    private int sendCount;
    private boolean continued;
    private String senderUid;
    private String guid;
    private int liveId;
    private int clickCount;
    private int burstsId;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setGiftNo(int giftNo) {
        this.giftNo = giftNo;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setContinued(boolean continued) {
        this.continued = continued;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setBurstsId(int burstsId) {
        this.burstsId = burstsId;
    }
}
