/*
 * Holds one deal row of a trade-list reply: Gson writes each JSON key into the field named by its
 * SerializedName, and the getters and setters hand the raw strings back unchanged.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of today's deals of the HK/US account: code, name, direction text, price, quantity, amount, date and time. Parsed by Gson; each SerializedName is the JSON key.
 */
public class DailyDeal implements Serializable {
    /**
     * Every field is a String, so numeric values arrive as the server's text and any arithmetic or
     * formatting is left to the caller. Gson fills these fields by reflection, and a key absent
     * from the JSON leaves its field null.
     */
    @SerializedName("Cjje")
    private String mCjje;
    @SerializedName("Cjjg")
    private String mCjjg;
    @SerializedName("Cjrq")
    private String mCjrq;
    @SerializedName("Cjsj")
    private String mCjsj;
    @SerializedName("Cjsl")
    private String mCjsl;
    @SerializedName("Mmsm")
    private String mMmsm;
    @SerializedName("Zqdm")
    private String mZqdm;
    @SerializedName("Zqjtmc")
    private String mZqjtmc;

    /**
     * Getters return the stored string as is, which may be null or empty.
     */
    public String getmCjje() {
        return mCjje;
    }

    /**
     * Setters store the value with no checks, so a caller can overwrite a parsed value with
     * anything, null included.
     */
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

    public String getmCjsj() {
        return mCjsj;
    }

    public void setmCjsj(String mCjsj) {
        this.mCjsj = mCjsj;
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
