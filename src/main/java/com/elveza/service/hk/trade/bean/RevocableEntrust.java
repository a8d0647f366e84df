/*
 * Holds one revocable-entrust row with ten String fields that Gson fills by reflection from the
 * annotated keys; a missing key leaves its field null. Each key except Mmfx also appears in
 * DailyEntrust, and Mmfx stands where DailyEntrust reads Mmsm. This bean carries no Cjjg, Sfkgcd,
 * Wtrq or Zqmc. The accessors only get and set, with no parsing or checks.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entrust that can still be revoked: number, code, name, direction, price, quantity, dealt quantity, attribute, state and time. Parsed by Gson; each SerializedName is the JSON key.
 */
public class RevocableEntrust implements Serializable {
    @SerializedName("Cjsl")
    private String mCjsl;
    @SerializedName("Mmfx")
    private String mMmfx;
    /**
     * Both entrust beans read Wtbh into mWtbh, so rows from the two lists can be compared on this
     * field's string value.
     */
    @SerializedName("Wtbh")
    private String mWtbh;
    @SerializedName("Wtjg")
    private String mWtjg;
    /**
     * The key is WtsjFt with that exact case, as in DailyEntrust.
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

    /**
     * Values stay strings, so parse them before any numeric comparison, because string order puts
     * "9" after "10".
     */
    public String getmCjsl() {
        return mCjsl;
    }

    public void setmCjsl(String mCjsl) {
        this.mCjsl = mCjsl;
    }

    public String getmMmfx() {
        return mMmfx;
    }

    public void setmMmfx(String mMmfx) {
        this.mMmfx = mMmfx;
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
}
