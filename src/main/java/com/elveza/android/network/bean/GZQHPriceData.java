/*
 * A mutable holder for a stock-index future's quote, filled through its setters and read through
 * its getters, with no other logic and no order between calls. Every price and volume is an int,
 * and the price decimals are not stored here. A caller reading 38542 must therefore already know
 * whether it means 3854.2 or 385.42.
 */
package com.elveza.android.network.bean;

/** The quote of a stock-index future: its prices (in the price's decimals) and the volumes at the best bid and ask. */
public class GZQHPriceData {
    private int currentPrice, upPrice, downPrice, closePrice, openPrice;
    /**
     * These are the best ask and bid, each with a price and a volume. All fields start at 0 until
     * set, so a zero can also mean the side was never filled.
     */
    private int sellOnePrice, sellOneVolume, buyOnePrice, buyOneVolume;

    public int getCurrentPrice() { return currentPrice; }
    public void setCurrentPrice(int currentPrice) { this.currentPrice = currentPrice; }
    public int getUpPrice() { return upPrice; }
    public void setUpPrice(int upPrice) { this.upPrice = upPrice; }
    public int getDownPrice() { return downPrice; }
    public void setDownPrice(int downPrice) { this.downPrice = downPrice; }
    public int getClosePrice() { return closePrice; }
    public void setClosePrice(int closePrice) { this.closePrice = closePrice; }
    public int getOpenPrice() { return openPrice; }
    public void setOpenPrice(int openPrice) { this.openPrice = openPrice; }
    public int getSellOnePrice() { return sellOnePrice; }
    public void setSellOnePrice(int sellOnePrice) { this.sellOnePrice = sellOnePrice; }
    public int getSellOneVolume() { return sellOneVolume; }
    public void setSellOneVolume(int sellOneVolume) { this.sellOneVolume = sellOneVolume; }
    public int getBuyOnePrice() { return buyOnePrice; }
    public void setBuyOnePrice(int buyOnePrice) { this.buyOnePrice = buyOnePrice; }
    public int getBuyOneVolume() { return buyOneVolume; }
    public void setBuyOneVolume(int buyOneVolume) { this.buyOneVolume = buyOneVolume; }
}
