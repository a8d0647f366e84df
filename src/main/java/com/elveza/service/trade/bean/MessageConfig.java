package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One switch of the trade message settings: the message type (Citem, 1 to 6 in the settings list)
 * and whether it is on (CitemStatus 1) or off.
 */
public class MessageConfig implements Serializable {
    @SerializedName("Citem")
    private int mCitem;
    @SerializedName("CitemStatus")
    private int mCitemStatus;

    public int getmCitem() {
        return mCitem;
    }

    public int getmCitemStatus() {
        return mCitemStatus;
    }

    public void setmCitemStatus(int mCitemStatus) {
        this.mCitemStatus = mCitemStatus;
    }
}
