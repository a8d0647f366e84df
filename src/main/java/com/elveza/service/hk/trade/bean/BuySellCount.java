package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How many shares can be bought or sold (available quantity). Parsed by Gson; each SerializedName is the JSON key.
 */
public class BuySellCount implements Serializable {
    @SerializedName("Kysl")
    private String mKysl;

    public String getmKysl() {
        return mKysl;
    }

    public void setmKysl(String mKysl) {
        this.mKysl = mKysl;
    }
}
