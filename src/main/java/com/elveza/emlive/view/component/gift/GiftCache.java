package com.elveza.emlive.view.component.gift;

/** A gift waiting to be shown (GiftDisplayManager's queues): the gift, when it was queued and whether the user sent it. */
public class GiftCache extends GiftDisplayInfo {
    private long timeStamp;
    private boolean sendFromMe;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isSendFromMe() {
        return sendFromMe;
    }

    public void setSendFromMe(boolean sendFromMe) {
        this.sendFromMe = sendFromMe;
    }

    @Override
    public String toString() {
        return "GiftCache{gift=" + getGiftId() + ", bursts=" + getBustsId() + ", count=" + getGiftCount() + ", time=" + timeStamp + "}";
    }
}
