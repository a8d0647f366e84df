package com.elveza.android.network.bean;

/**
 * The extended quote (packet 5050) of a futures contract as the stock group's price bar shows it:
 * prices as texts formatted with the quote's decimals, each with its colour against the previous
 * close, the close itself as the raw int.
 */
public class PankouExtBean {
    String newPrice = "—", deltaPrice = "—", deltaRate = "—", highPrice = "—", lowPrice = "—", openPrice = "—";
    String amount = "—", turnover = "—";
    int newPriceColor = -1, highPriceColor = -1, lowPriceColor = -1, openPriceColor = -1;
    int closePrice;

    public String getNewPrice() { return newPrice; }
    public String getDeltaPrice() { return deltaPrice; }
    public String getDeltaRate() { return deltaRate; }
    public String getHighPrice() { return highPrice; }
    public String getLowPrice() { return lowPrice; }
    public String getOpenPrice() { return openPrice; }
    public String getAmount() { return amount; }
    public String getTurnover() { return turnover; }
    public int getNewPriceColor() { return newPriceColor; }
    public int getHighPriceColor() { return highPriceColor; }
    public int getLowPriceColor() { return lowPriceColor; }
    public int getOpenPriceColor() { return openPriceColor; }
    public int getClosePrice() { return closePrice; }
}
