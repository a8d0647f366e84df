/*
 * Holds the values of one gift send, set once in the constructor and read back through getters;
 * none of them can change after construction.
 */
package com.elveza.emlive.presenter.impl;

/** A gift sent in a live room, as the send was asked: what, how many, and its combo. */
public class GiftSendRecord {
    private final int giftId;
    private final String giftName;
    private final int giftCount;
    private final boolean isContinue;
    private final int clickCount;
    private final int bustsId;

    public GiftSendRecord(int giftId, String giftName, int giftCount, boolean isContinue, int clickCount, int bustsId) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftCount = giftCount;
        this.isContinue = isContinue;
        this.clickCount = clickCount;
        this.bustsId = bustsId;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    /**
     * Returns the isContinue flag, though the getter name has no "is" prefix.
     */
    public boolean getContinue() {
        return isContinue;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getBustsId() {
        return bustsId;
    }
}
