/*
 * Carries one quote for the widget through intent extras: raw prices and rates, the strings
 * already formatted for display, and the display colour. Two entries count as the same stock when
 * their codes match.
 */
package com.elveza.android.stocktable.widget;

import java.io.Serializable;

/**
 * Serializable, so onReceive can read it back with getSerializableExtra.
 */
public class StockInfo implements Serializable{
    private String code;

    private String name;

    private int decimal;

    private double latestPrice;

    private double yesterdayPrice;

    private String deltaStr;

    private int delta;

    /**
     * An ARGB colour int. The widget uses it for the price and change texts and compares it with
     * Color.RED to decide on a plus sign.
     */
    private int color;

    private String rateStr;

    private int showDecimal;

    private String priceStr;

    private int rate;

    public String getDeltaStr() {
        return deltaStr;
    }

    public void setDeltaStr(String deltaStr) {
        this.deltaStr = deltaStr;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getRateStr() {
        return rateStr;
    }

    public void setRateStr(String rateStr) {
        this.rateStr = rateStr;
    }

    public int getShowDecimal() {
        return showDecimal;
    }

    public void setShowDecimal(int showDecimal) {
        this.showDecimal = showDecimal;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public double getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(double latestPrice) {
        this.latestPrice = latestPrice;
    }

    public double getYesterdayPrice() {
        return yesterdayPrice;
    }

    public void setYesterdayPrice(double yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }

    /**
     * The hash comes from the code alone, matching equals. The code must be set before the object
     * goes into a hash-based collection.
     */
    @Override
    public int hashCode() {
        return this.code.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StockInfo)) return false;
        String otherCode = ((StockInfo) o).code;
        // Entries with the same code are equal whatever their prices, so a set keeps one entry per
        // code.
        return code == null ? otherCode == null : code.equals(otherCode);
    }

    @Override
    public String toString() {
        // Prints only the code, name and both prices; the formatted strings and colour are left
        // out.
        return "StockInfo{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", latestPrice=" + latestPrice +
                ", yesterdayPrice=" + yesterdayPrice +
                '}';
    }

}
