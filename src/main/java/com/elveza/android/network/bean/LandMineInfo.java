/*
 * A serializable record of one information item, set field by field through setters and read
 * through getters. No method checks or derives anything, so each field holds whatever was last
 * set, or null or 0 until then. The ids, title, source and time strings are kept exactly as given,
 * and pubTime is not parsed.
 */
package com.elveza.android.network.bean;

import java.io.Serializable;

/**
 * One item of a stock's information (地雷: news, announcements, reports): its record id, the
 * id that opens it (newRecordID), title, source, publishing time, attachment and kind.
 */
public class LandMineInfo implements Serializable {
    /**
     * Fixed at 1, so the serialized form stays readable while the fields keep their types.
     * Changing it makes earlier serialized objects fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String recordId;
    private String newRecordID;
    private String title;
    private String url;
    private String source;
    private String pubTime;
    private String myStockString;
    private String attachment;
    /**
     * Attachment kind and item kind are raw ints passed through unchanged, and this class gives
     * them no meaning.
     */
    private int attachType;
    private int infoType;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getNewRecordID() {
        return newRecordID;
    }

    public void setNewRecordID(String newRecordID) {
        this.newRecordID = newRecordID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    /** The code of the (self) stock the item is about. */
    public String getMyStockString() {
        return myStockString;
    }

    public void setMyStockString(String myStockString) {
        this.myStockString = myStockString;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }
}
