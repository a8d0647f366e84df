/*
 * Holds one past-deal row as Gson parses it, with all seven fields as Strings read by reflection
 * from the annotated keys. A missing key leaves its field null, and values stay text for callers
 * to parse. The accessors only get and set.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A past deal of the HK/US account: code, name, direction, price, quantity, amount and date. Parsed by Gson; each SerializedName is the JSON key.
 */
public class HistoryDeal implements Serializable {
    /**
     * Cjjg, Cjsl, Zqdm and Zqjtmc share their keys with DailyEntrust, while Cjje, Cjrq and Mmfx
     * are not among DailyEntrust's keys.
     */
    @SerializedName("Cjje")
    private String mCjje;
    @SerializedName("Cjjg")
    private String mCjjg;
    @SerializedName("Cjrq")
    private String mCjrq;
    @SerializedName("Cjsl")
    private String mCjsl;
    /**
     * RevocableEntrust also reads Mmfx, under the same field name mMmfx.
     */
    @SerializedName("Mmfx")
    private String mMmfx;
    @SerializedName("Zqdm")
    private String mZqdm;
    @SerializedName("Zqjtmc")
    private String mZqjtmc;

    public String getmCjje() {
        return mCjje;
    }

    public void setmCjje(String mCjje) {
        this.mCjje = mCjje;
    }

    public String getmCjjg() {
        return mCjjg;
    }

    public void setmCjjg(String mCjjg) {
        this.mCjjg = mCjjg;
    }

    public String getmCjrq() {
        return mCjrq;
    }

    public void setmCjrq(String mCjrq) {
        this.mCjrq = mCjrq;
    }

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
