/*
 * A plain mutable holder for one gift event. Each setter stores its value with no checks, so a new
 * instance holds null strings, zero numbers and isContinue false until set. GiftCache extends it
 * with a queue time and a sent-by-me flag, and its toString reads the gift id, bursts id and gift
 * count from here.
 */
package com.elveza.emlive.view.component.gift;

/**
 * One gift to show in a room: who sent it (id, name, avatar, badge), which gift and how many, and
 * its combo (bursts id, click count, whether it continues an earlier send).
 */
public class GiftDisplayInfo {
    private String senderId;
    private String senderName;
    private String avatarURL;
    private int identify;
    private int giftId;
    private String giftName;
    private int giftCount;
    /**
     * GiftCache.toString prints this as bursts. Nothing here links it to clickCount or giftCount.
     */
    private int bustsId;
    private int clickCount;
    private boolean isContinue;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    /**
     * Any int is kept as given, zero or negative included.
     */
    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getBustsId() {
        return bustsId;
    }

    public void setBustsId(int bustsId) {
        this.bustsId = bustsId;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public boolean isContinue() {
        return isContinue;
    }

    /**
     * The setter drops the is prefix that the field and getter carry, so JavaBeans tools see a
     * property named continue.
     */
    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }
}
