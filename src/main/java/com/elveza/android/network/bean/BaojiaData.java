/*
 * A plain holder for one stock's quote board with no logic of its own. The parsers write the
 * public fields directly, and readers use the getters or the fields, so no call order is needed.
 * Prices sit as scaled ints, for example 1234 for 12.34 with two decimals, and this class does not
 * keep the decimal count itself.
 */
package com.elveza.android.network.bean;

/**
 * The quote board of one stock as the quote-board reply (package 2203) gives it: prices as ints
 * in the stock's decimals, volumes and values, and the detail rows of the board. Its callers only
 * read it; the parsers fill it.
 */
public class BaojiaData {

    public int newPrice;
    public int currentPrice;
    public int openPrice;
    public int highPrice;
    public int lowPrice;
    public int closePrice;
    public int upPrice;
    public int downPrice;
    public int buyOne;
    public int sellOne;
    public int settle;
    public int yesterdaySettle;
    public int yesterdayClose;
    public int changeRate;
    public int peRatio;
    public int pbRatio;
    public int volume;
    public int amount;
    /**
     * Inner and outer volume, open interest and the value fields are longs, while volume and
     * amount above are ints. Only the long fields can hold figures above Integer.MAX_VALUE
     * (2147483647).
     */
    public long innerVolume;
    public long outerVolume;
    public long openInterest;
    public long deltaPosition;
    public long circulatingValue;
    public long totalValue;
    public long high52;
    public long low52;
    public double totalShares;
    public double gudong;
    /**
     * The board's detail rows are kept flat in int arrays, which stay null until a parser assigns
     * them.
     */
    public int[] detail;
    public int[] windowsDetail;

    public int getNewPrice() { return newPrice; }
    public int getCurrentPrice() { return currentPrice; }
    public int getOpenPrice() { return openPrice; }
    public int getHighPrice() { return highPrice; }
    public int getLowPrice() { return lowPrice; }
    /** The previous close. */
    public int getClosePrice() { return closePrice; }
    /**
     * Writes closePrice, the field that getClosePrice returns, and not the separate yesterdayClose
     * field, which nothing in this class sets.
     */
    public void setYesterdayClosePrice(int price) { this.closePrice = price; }
    public int getUpPrice() { return upPrice; }
    public int getDownPrice() { return downPrice; }
    public int getBuyOne() { return buyOne; }
    public int getSellOne() { return sellOne; }
    public int getSettle() { return settle; }
    public int getYesterdaySettle() { return yesterdaySettle; }
    public int getYesterdayClose() { return yesterdayClose; }
    public int getChangeRate() { return changeRate; }
    public int getPeRatio() { return peRatio; }
    public int getPbRatio() { return pbRatio; }
    public int getVolume() { return volume; }
    public int getAmount() { return amount; }
    public long getInnerVolume() { return innerVolume; }
    public long getOuterVolume() { return outerVolume; }
    public long getOpenInterest() { return openInterest; }
    public long getDeltaPosition() { return deltaPosition; }
    public long getCirculatingValue() { return circulatingValue; }
    public long getTotalValue() { return totalValue; }
    public long getHigh52() { return high52; }
    public long getLow52() { return low52; }
    public double getTotalShares() { return totalShares; }
    public double getGudong() { return gudong; }
    /**
     * Returns the array itself, not a copy, so a change made through it shows in this bean.
     */
    public int[] getDetail() { return detail; }
    public int[] getWindowsDetail() { return windowsDetail; }
}
