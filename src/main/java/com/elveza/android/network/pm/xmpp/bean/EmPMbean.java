package com.elveza.android.network.pm.xmpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A push message of a stock, as the push connection delivers it: stored by EmPMbeanStore,
 * counted per key and handed to the notification as a Parcelable.
 */
public class EmPMbean implements Serializable, Parcelable {
    private String stockCode;
    private String marketCode;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(marketCode);
    }

    public static final Creator<EmPMbean> CREATOR = new Creator<EmPMbean>() {
        @Override
        public EmPMbean createFromParcel(Parcel source) {
            EmPMbean bean = new EmPMbean();
            bean.stockCode = source.readString();
            bean.marketCode = source.readString();
            return bean;
        }

        @Override
        public EmPMbean[] newArray(int size) {
            return new EmPMbean[size];
        }
    };
}
