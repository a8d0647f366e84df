package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The usable money of an account in a currency: currency and buying power. Parsed by Gson; each SerializedName is the JSON key.
 */
public class UsableMoneyResult implements Serializable {
    @SerializedName("Hblx")
    private String hblx;
    @SerializedName("Kygml")
    private String kygml;

    public String getHblx() {
        return hblx;
    }

    public void setHblx(String hblx) {
        this.hblx = hblx;
    }

    public String getKygml() {
        return kygml;
    }

    public void setKygml(String kygml) {
        this.kygml = kygml;
    }
}
