/*
 * Holds one message record mapped to and from JSON by Gson, where each @SerializedName gives the
 * JSON key for a field. The Java field names can change, but the annotation strings must match the
 * keys exactly. The getters and setters only read and write these fields; Gson fills the fields
 * directly and does not call the setters. The class is Serializable with no declared
 * serialVersionUID, so Java derives one from the class shape, and changing its members changes
 * that value.
 */
package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {
    @SerializedName("ButtonLinkAndroid")
    private String mButtonLinkAndroid;
    @SerializedName("ButtonLinkH5")
    private String mButtonLinkH5;
    @SerializedName("ButtonName")
    private String mButtonName;
    @SerializedName("Ccontent")
    private String mCcontent;
    @SerializedName("Cno")
    private String mCno;
    /**
     * The key, the field and its accessors all spell it Csummury; keep that spelling in the
     * annotation or the value is no longer read.
     */
    @SerializedName("Csummury")
    private String mCsummury;
    /**
     * This is an int field, so a message whose JSON lacks Ctype reads as 0 rather than null; the
     * same holds for Mtype and UnReadNum.
     */
    @SerializedName("Ctype")
    private int mCtype;
    /**
     * IsH5 is kept as a String, not a boolean, so callers compare its text.
     */
    @SerializedName("IsH5")
    private String mIsH5;
    /**
     * The key MRState maps to mMrstate; only the annotation keeps the capital letters.
     */
    @SerializedName("MRState")
    private String mMrstate;
    @SerializedName("Mtype")
    private int mMtype;
    @SerializedName("Remark")
    private String mRemark;
    @SerializedName("Time")
    private String mTime;
    @SerializedName("Title")
    private String mTitle;
    @SerializedName("Ucid")
    private String mUcid;
    @SerializedName("UnReadNum")
    private int mUnReadNum;
    @SerializedName("Zjzh")
    private String mZjzh;

    public String getmTitle() {
        return mTitle;
    }

    public String getmUcid() {
        return mUcid;
    }

    public String getmZjzh() {
        return mZjzh;
    }

    public String getmCno() {
        return mCno;
    }

    public int getmCtype() {
        return mCtype;
    }

    public String getmCcontent() {
        return mCcontent;
    }

    public String getmCsummury() {
        return mCsummury;
    }

    public String getmTime() {
        return mTime;
    }

    public int getmUnReadNum() {
        return mUnReadNum;
    }

    public String getmRemark() {
        return mRemark;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
    }

    public String getmMrstate() {
        return mMrstate;
    }

    public void setmMrstate(String mMrstate) {
        this.mMrstate = mMrstate;
    }

    public int getmMtype() {
        return mMtype;
    }

    public void setmMtype(int mMtype) {
        this.mMtype = mMtype;
    }

    public String getmButtonName() {
        return mButtonName;
    }

    public String getmButtonLinkAndroid() {
        return mButtonLinkAndroid;
    }

    public String getmButtonLinkH5() {
        return mButtonLinkH5;
    }

    public String getmIsH5() {
        return mIsH5;
    }

    public void setmUcid(String mUcid) {
        this.mUcid = mUcid;
    }

    public void setmZjzh(String mZjzh) {
        this.mZjzh = mZjzh;
    }

    public void setmCno(String mCno) {
        this.mCno = mCno;
    }

    public void setmCtype(int mCtype) {
        this.mCtype = mCtype;
    }

    public void setmCcontent(String mCcontent) {
        this.mCcontent = mCcontent;
    }

    public void setmCsummury(String mCsummury) {
        this.mCsummury = mCsummury;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setmUnReadNum(int mUnReadNum) {
        this.mUnReadNum = mUnReadNum;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmButtonName(String mButtonName) {
        this.mButtonName = mButtonName;
    }

    public void setmButtonLinkAndroid(String mButtonLinkAndroid) {
        this.mButtonLinkAndroid = mButtonLinkAndroid;
    }

    public void setmButtonLinkH5(String mButtonLinkH5) {
        this.mButtonLinkH5 = mButtonLinkH5;
    }

    public void setmIsH5(String mIsH5) {
        this.mIsH5 = mIsH5;
    }
}
