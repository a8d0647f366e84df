package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The customer the HK/US login answers: user id, customer name, client ip and the login switches (real-time quote right, verification code needed, system parameter 3). Parsed by Gson; each SerializedName is the JSON key.
 */
public class Customer implements Serializable {
    @SerializedName("Clientip")
    private String mClientip;
    @SerializedName("Khmc")
    private String mKhmc;
    @SerializedName("Sfhqsshq")
    private String mSfhqsshq;
    @SerializedName("Sfxyyzm")
    private String mSfxyyzm;
    @SerializedName("Syspm3")
    private String mSyspm3;
    @SerializedName("UserId")
    private String mUserId;

    public String getmClientip() {
        return mClientip;
    }

    public void setmClientip(String mClientip) {
        this.mClientip = mClientip;
    }

    public String getmKhmc() {
        return mKhmc;
    }

    public void setmKhmc(String mKhmc) {
        this.mKhmc = mKhmc;
    }

    public String getmSfhqsshq() {
        return mSfhqsshq;
    }

    public void setmSfhqsshq(String mSfhqsshq) {
        this.mSfhqsshq = mSfhqsshq;
    }

    public String getmSfxyyzm() {
        return mSfxyyzm;
    }

    public void setmSfxyyzm(String mSfxyyzm) {
        this.mSfxyyzm = mSfxyyzm;
    }

    public String getmSyspm3() {
        return mSyspm3;
    }

    public void setmSyspm3(String mSyspm3) {
        this.mSyspm3 = mSyspm3;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /** The same as getmKhmc(). */
    public String getName() {
        return mKhmc;
    }

    /** The same as getmUserId(). */
    public String getUserId() {
        return mUserId;
    }
}
