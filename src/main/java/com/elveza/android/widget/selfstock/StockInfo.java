/*
 * A serializable quote record that travels as an intent extra; the widget provider reads two of
 * them with getSerializableExtra. It holds raw prices together with preformatted text and a
 * display color, and the widget shows priceStr and deltaStr as they are. Identity rests on the
 * code alone: equals and hashCode ignore every price and text field. So two records for the same
 * code compare equal even when their quotes differ.
 */
package com.elveza.android.widget.selfstock;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class StockInfo implements Serializable {

    private double latestPrice;
    private double yesterdayPrice;
    private int decimal;
    private int rate;
    private String code;
    private String name;
    private String priceStr;
    private String rateStr;
    private String deltaStr;
    private int delta;
    /**
     * The provider compares this with Color.RED to decide whether the delta text gets a leading
     * plus sign.
     */
    private int color;
    private int showDecimal;

    /**
     * Boolean.FALSE unboxes to false, so the print never runs; it only keeps a reference to Hack.
     */
    public StockInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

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
     * The hash comes from code only, matching equals, so records with equal codes always hash
     * alike.
     */
    @Override
    public int hashCode() {
        return code.hashCode();
    }

    /**
     * The comparison is null-safe: two records whose codes are both null are equal, and a null
     * code never equals a non-null one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StockInfo)) return false;
        String otherCode = ((StockInfo) obj).code;
        return code == null ? otherCode == null : code.equals(otherCode);
    }

    /**
     * Only the code, the name and the two raw prices are printed. The formatted strings, color and
     * rate are left out.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("StockInfo{");
        sb.append("code='").append(code).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", latestPrice=").append(latestPrice);
        sb.append(", yesterdayPrice=").append(yesterdayPrice);
        sb.append('}');
        return sb.toString();
    }
}
