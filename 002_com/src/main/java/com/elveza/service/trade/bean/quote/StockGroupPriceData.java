package com.elveza.service.trade.bean.quote;

/**
 * The price board of a stock on the trade pages: the latest, yesterday's close, the day's limit
 * prices as shown (text) and the latest price's change and colour.
 */
public class StockGroupPriceData {

    private long newPrice;
    private long yesterdayClosePrice;
    private String strNewPrice = "—";
    private String strTopPrice = "—";
    private String strDownPrice = "—";
    private String strDeltaRate = "—";
    private int newPriceColor;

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
}
