/*
 * A gift row of the local catalog: the ORM maps each annotated field to its column of gift_item.
 * GiftManager reads these items from GiftDatabaseHelper to list, find and sort gifts.
 * GiftResourceManager takes the gift's number and resource url to fill the gift's folder, then
 * writes the outcome into the download flag through GiftDatabaseHelper.
 */
package com.elveza.emlive.sdk.gift.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

/**
 * A gift of the live rooms, one row a gift number in live.db's gift_item table. Gift type 1002
 * is a special gift whose resource is downloaded before use.
 */
@Table(name = "gift_item")
public class GiftItem extends TableEntry {

    /**
     * The column is unique, so the table holds at most one row per gift number.
     */
    @Table.Column(name = "gift_id", unique = true)
    private int giftNo;

    @Table.Column(name = "gift_name")
    private String giftName;

    @Table.Column(name = "gift_type")
    private int giftType;

    @Table.Column(name = "icon_url")
    private String iconUrl;

    @Table.Column(name = "icon_preview_url")
    private String previewUrl;

    @Table.Column(name = "resource_url")
    private String resourceUrl;

    @Table.Column(name = "diamond_num")
    private int diamondNum;

    @Table.Column(name = "exp_value")
    private int expValue;

    @Table.Column(name = "sys_property")
    private int sysProperty;

    @Table.Column(name = "webp_icon_preview_url")
    private String webpPreviewUrl;

    @Table.Column(name = "webp_resource_url")
    private String webpResourceUrl;

    @Table.Column(name = "preview_gift")
    private int previewGift;

    /**
     * GiftResourceManager sets this to true once the gift's zip has been unpacked, and to false
     * after an I/O error during the download.
     */
    @Table.Column(name = "is_download_succeed")
    private boolean downloadSucceed;

    @Table.Column(name = "is_preview_download_succeed")
    private boolean previewDownloadSucceed;

    /** Ordinary gifts (type 1000) can be sent again and again as a combo. */
    public boolean isSupportMulti() {
        // A type 1000 gift gives true; the special type 1002 and the red packet 1003 give false.
        return giftType == 1000;
    }

    /**
     * The gift number is the key that GiftManager.getGiftItem matches on and sortGiftList orders
     * by, and the name of the gift's folder under files/gift.
     */
    public int getGiftNo() {
        return giftNo;
    }

    public void setGiftNo(int giftNo) {
        this.giftNo = giftNo;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /**
     * GiftManager.getPrivateGifts leaves out type 1003, so red packets never appear in private
     * messages.
     */
    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * When this is null or empty, GiftResourceManager.download returns without making a request.
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getExpValue() {
        return expValue;
    }

    public int getSysProperty() {
        return sysProperty;
    }

    public String getWebpPreviewUrl() {
        return webpPreviewUrl;
    }

    public String getWebpResourceUrl() {
        return webpResourceUrl;
    }

    public int getPreviewGift() {
        return previewGift;
    }

    public boolean isDownloadSucceed() {
        return downloadSucceed;
    }

    public void setDownloadSucceed(boolean downloadSucceed) {
        this.downloadSucceed = downloadSucceed;
    }

    /** Whether the gift panel shows this gift chosen; kept in memory, not a column. */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
