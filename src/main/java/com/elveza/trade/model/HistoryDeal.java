/*
 * Immutable row filled by HistoryDealParser from each element of "data"; every field is optString
 * text, so a missing key gives an empty string.
 */
package com.elveza.trade.model;

/** One deal of an earlier day (interface 1029). */
public class HistoryDeal {
    /**
     * Kept as text, with no date parsing.
     */
    private final String date;
    private final String stockCode;
    private final String stockName;
    /**
     * Raw server text, not mapped to any enum here.
     */
    private final String direction;
    private final String price;
    private final String amount;

    public HistoryDeal(String date, String stockCode, String stockName, String direction, String price, String amount) {
        this.date = date;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.direction = direction;
        this.price = price;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getDirection() {
        return direction;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }
}
