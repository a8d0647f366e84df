package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer of a buy or sell order: its entrust number. Parsed by Gson; each SerializedName is the JSON key.
 */
public class BuySellEntrust implements Serializable {
    @SerializedName("Wtbh")
    private String mWtbh;

    public String getmWtbh() {
        return mWtbh;
    }

    public void setmWtbh(String mWtbh) {
        this.mWtbh = mWtbh;
    }
}
