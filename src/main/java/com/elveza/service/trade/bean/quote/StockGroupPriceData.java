/*
 * Holds one stock's price board as two parallel sets of values: raw prices as longs scaled by
 * 10^delLen, and display texts that start as "—" until a setter replaces them. Nothing here
 * converts or derives one set from the other, so callers keep the numbers, the texts and the int
 * colours in step themselves.
 */
package com.elveza.service.trade.bean.quote;

/**
 * The price board of a stock on the trade pages: the latest, yesterday's close, the day's limit
 * prices as shown (text) and the latest price's change and colour.
 */
public class StockGroupPriceData {

    /**
     * Scaled prices: with delLen 2, a price of 12.34 is stored as 1234.
     */
    private long newPrice;
    private long yesterdayClosePrice;
    /**
     * Every text starts as "—", so a board that was never filled shows a dash; a setter given null
     * replaces the dash with null.
     */
    private String strNewPrice = "—";
    private String strTopPrice = "—";
    private String strDownPrice = "—";
    private String strDeltaRate = "—";
    /**
     * The colour ints stay 0 until a setter gives them a value.
     */
    private int newPriceColor;
    private long highPrice;
    private long lowPrice;
    private long topprice;
    private long limitprice;
    /**
     * Held as a short, so it is narrowed on the way in by setDelLen.
     */
    private short delLen;
    private boolean push;
    private String strDeltaPrice = "—";
    private String strYesterdayClosePrice = "—";
    private String strHighPrice = "—";
    private String strLowPrice = "—";
    private String strOpenPrice = "—";
    private String yesterdaySettle = "—";
    private int highPriceColor;
    private int lowPriceColor;
    private int openPriceColor;

    public long getNewPrice() {
        return newPrice;
    }

    public long getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public String getStrNewPrice() {
        return strNewPrice;
    }

    public String getStrTopPrice() {
        return strTopPrice;
    }

    public String getStrDownPrice() {
        return strDownPrice;
    }

    public String getStrDeltaRate() {
        return strDeltaRate;
    }

    public int getNewPriceColor() {
        return newPriceColor;
    }

    /**
     * Only the number changes here; strNewPrice, strDeltaPrice, strDeltaRate and newPriceColor
     * keep their old values until their own setters run.
     */
    public void setNewPrice(long newPrice) {
        this.newPrice = newPrice;
    }

    /**
     * strYesterdayClosePrice is not updated by this call and must be set separately.
     */
    public void setYesterdayClosePrice(long yesterdayClosePrice) {
        this.yesterdayClosePrice = yesterdayClosePrice;
    }

    public void setStrNewPrice(String strNewPrice) {
        this.strNewPrice = strNewPrice;
    }

    public void setStrTopPrice(String strTopPrice) {
        this.strTopPrice = strTopPrice;
    }

    public void setStrDownPrice(String strDownPrice) {
        this.strDownPrice = strDownPrice;
    }

    public void setStrDeltaRate(String strDeltaRate) {
        this.strDeltaRate = strDeltaRate;
    }

    public void setNewPriceColor(int newPriceColor) {
        this.newPriceColor = newPriceColor;
    }

    /** The day's high (scaled by 10^delLen). */
    public long getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(long highPrice) {
        this.highPrice = highPrice;
    }

    /** The day's low (scaled by 10^delLen). */
    public long getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(long lowPrice) {
        this.lowPrice = lowPrice;
    }

    /** The day's upper price limit (0 without one). */
    public long getTopprice() {
        return topprice;
    }

    public void setTopprice(long topprice) {
        this.topprice = topprice;
    }

    /** The day's lower price limit (0 without one). */
    public long getLimitprice() {
        return limitprice;
    }

    public void setLimitprice(long limitprice) {
        this.limitprice = limitprice;
    }

    /** The decimals of every price of this board. */
    public short getDelLen() {
        return delLen;
    }

    /**
     * The cast keeps the low 16 bits, so a value outside the short range wraps; for example, 65538
     * is stored as 2.
     */
    public void setDelLen(int delLen) {
        this.delLen = (short) delLen;
    }

    /** True when the last package was a push rather than the answer to a request. */
    public boolean isPush() {
        return push;
    }

    /**
     * The flag keeps whatever value it was last given, since nothing in this class resets it
     * between packages.
     */
    public void setPush(boolean push) {
        this.push = push;
    }

    public String getStrDeltaPrice() {
        return strDeltaPrice;
    }

    public void setStrDeltaPrice(String strDeltaPrice) {
        this.strDeltaPrice = strDeltaPrice;
    }

    public String getStrYesterdayClosePrice() {
        return strYesterdayClosePrice;
    }

    public void setStrYesterdayClosePrice(String strYesterdayClosePrice) {
        this.strYesterdayClosePrice = strYesterdayClosePrice;
    }

    public void setStrHighPrice(String strHighPrice) {
        this.strHighPrice = strHighPrice;
    }

    public void setStrLowPrice(String strLowPrice) {
        this.strLowPrice = strLowPrice;
    }

    public void setStrOpenPrice(String strOpenPrice) {
        this.strOpenPrice = strOpenPrice;
    }

    /**
     * Unlike the other prices, the settle price is kept only as text, with no scaled number
     * alongside it.
     */
    public void setYesterdaySettle(String yesterdaySettle) {
        this.yesterdaySettle = yesterdaySettle;
    }

    public void setHighPriceColor(int highPriceColor) {
        this.highPriceColor = highPriceColor;
    }

    public void setLowPriceColor(int lowPriceColor) {
        this.lowPriceColor = lowPriceColor;
    }

    public void setOpenPriceColor(int openPriceColor) {
        this.openPriceColor = openPriceColor;
    }
}
