package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A stock as the HK/US stock-info query answers it: currency, buy and sell lot units and the latest deal price. Parsed by Gson; each SerializedName is the JSON key.
 */
public class StockInfo implements Serializable {
    @SerializedName("Hblx")
    private String mHblx;
    @SerializedName("Mcdw")
    private String mMcdw;
    @SerializedName("Mrdw")
    private String mMrdw;
    @SerializedName("Zxcj")
    private String mZxcj;

    public String getmHblx() {
        return mHblx;
    }

    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public String getmMcdw() {
        return mMcdw;
    }

    public void setmMcdw(String mMcdw) {
        this.mMcdw = mMcdw;
    }

    public String getmMrdw() {
        return mMrdw;
    }

    public void setmMrdw(String mMrdw) {
        this.mMrdw = mMrdw;
    }

    public String getmZxcj() {
        return mZxcj;
    }

    public void setmZxcj(String mZxcj) {
        this.mZxcj = mZxcj;
    }
}
