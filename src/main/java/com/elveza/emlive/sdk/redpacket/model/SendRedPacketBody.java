/*
 * Collects the values of a red-packet send request through setters that store each argument
 * unchanged; the class declares no getters of its own.
 */
package com.elveza.emlive.sdk.redpacket.model;

/** A red packet of sendDiamondNum diamonds in sendPacketCount shares, in the room liveId. */
public class SendRedPacketBody extends BaseRedPacketBody {
    private String ancohorUid;
    private String redPacketRemark;
    private int liveId;
    private int giftNo;
    private int sendPacketCount;
    private int sendDiamondNum;

    public void setAncohorUid(String ancohorUid) {
        this.ancohorUid = ancohorUid;
    }

    public void setRedPacketRemark(String redPacketRemark) {
        this.redPacketRemark = redPacketRemark;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setGiftNo(int giftNo) {
        this.giftNo = giftNo;
    }

    /**
     * No check is made here, so a share count or diamond number of zero or below is kept as given,
     * and any limit lies with the caller.
     */
    public void setSendPacketCount(int sendPacketCount) {
        this.sendPacketCount = sendPacketCount;
    }

    public void setSendDiamondNum(int sendDiamondNum) {
        this.sendDiamondNum = sendDiamondNum;
    }
}
