/*
 * Immutable row filled by HistoryEntrustParser from each element of "data"; every value is
 * optString text, so missing keys arrive as empty strings.
 */
package com.elveza.trade.model;

/** One order of an earlier day (interface 1031) and its state. */
public class HistoryEntrust {
    private final String date;
    private final String stockCode;
    private final String stockName;
    private final String direction;
    private final String price;
    private final String amount;
    /**
     * Raw server text; this class does not interpret it.
     */
    private final String state;

    public HistoryEntrust(String date, String stockCode, String stockName, String direction, String price, String amount, String state) {
        this.date = date;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.direction = direction;
        this.price = price;
        this.amount = amount;
        this.state = state;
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

    public String getState() {
        return state;
    }
}
