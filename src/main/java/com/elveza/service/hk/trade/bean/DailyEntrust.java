/*
 * Holds one entrust row of today's order list exactly as the server's JSON gives it, with each of
 * its fourteen fields kept as a String. Gson fills the fields by reflection from the keys named in
 * the annotations, so an absent key leaves its field null, and a number arrives as text that
 * callers must parse themselves. The getters and setters only read and store a field, with no
 * checks or conversion.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of today's entrusts (orders) of the HK/US account: number, code, names, direction text, price, quantity, dealt quantity and price, attribute, state, date and time, and whether it can be changed or revoked. Parsed by Gson; each SerializedName is the JSON key.
 */
public class DailyEntrust implements Serializable {
    /**
     * The JSON key must match case exactly. Renaming the Java field does not affect parsing, but
     * editing the annotation string changes which key is read.
     */
    @SerializedName("Cjjg")
    private String mCjjg;
    @SerializedName("Cjsl")
    private String mCjsl;
    /**
     * This bean reads Mmsm where RevocableEntrust and HistoryDeal read Mmfx, so code that copies
     * rows between these beans must map the two by hand.
     */
    @SerializedName("Mmsm")
    private String mMmsm;
    @SerializedName("Sfkgcd")
    private String mSfkgcd;
    @SerializedName("Wtbh")
    private String mWtbh;
    @SerializedName("Wtjg")
    private String mWtjg;
    @SerializedName("Wtrq")
    private String mWtrq;
    /**
     * The key mixes case (WtsjFt), so a reply sending Wtsjft or WTSJFT would leave this field
     * null.
     */
    @SerializedName("WtsjFt")
    private String mWtsjFt;
    @SerializedName("Wtsl")
    private String mWtsl;
    @SerializedName("Wtsx")
    private String mWtsx;
    @SerializedName("Wtzt")
    private String mWtzt;
    @SerializedName("Zqdm")
    private String mZqdm;
    @SerializedName("Zqjtmc")
    private String mZqjtmc;
    @SerializedName("Zqmc")
    private String mZqmc;

    /**
     * Accessors keep the m prefix, so JavaBean introspection sees properties named like mCjjg
     * rather than cjjg.
     */
    public String getmCjjg() {
        return mCjjg;
    }

    public void setmCjjg(String mCjjg) {
        this.mCjjg = mCjjg;
    }

    public String getmCjsl() {
        return mCjsl;
    }

    public void setmCjsl(String mCjsl) {
        this.mCjsl = mCjsl;
    }

    public String getmMmsm() {
        return mMmsm;
    }

    public void setmMmsm(String mMmsm) {
        this.mMmsm = mMmsm;
    }

    public String getmSfkgcd() {
        return mSfkgcd;
    }

    public void setmSfkgcd(String mSfkgcd) {
        this.mSfkgcd = mSfkgcd;
    }

    public String getmWtbh() {
        return mWtbh;
    }

    public void setmWtbh(String mWtbh) {
        this.mWtbh = mWtbh;
    }

    public String getmWtjg() {
        return mWtjg;
    }

    public void setmWtjg(String mWtjg) {
        this.mWtjg = mWtjg;
    }

    public String getmWtrq() {
        return mWtrq;
    }

    public void setmWtrq(String mWtrq) {
        this.mWtrq = mWtrq;
    }

    public String getmWtsjFt() {
        return mWtsjFt;
    }

    public void setmWtsjFt(String mWtsjFt) {
        this.mWtsjFt = mWtsjFt;
    }

    public String getmWtsl() {
        return mWtsl;
    }

    public void setmWtsl(String mWtsl) {
        this.mWtsl = mWtsl;
    }

    public String getmWtsx() {
        return mWtsx;
    }

    public void setmWtsx(String mWtsx) {
        this.mWtsx = mWtsx;
    }

    public String getmWtzt() {
        return mWtzt;
    }

    public void setmWtzt(String mWtzt) {
        this.mWtzt = mWtzt;
    }

    public String getmZqdm() {
        return mZqdm;
    }

    public void setmZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    public String getmZqmc() {
        return mZqmc;
    }

    public void setmZqmc(String mZqmc) {
        this.mZqmc = mZqmc;
    }
}
