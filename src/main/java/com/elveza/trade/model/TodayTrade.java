/*
 * Immutable record of one deal row, with all six fields set once in the constructor. Values stay
 * as the server's strings; no field is parsed or checked here.
 */
package com.elveza.trade.model;

/** One deal of today (interface 1025); direction is 买入 or 卖出. */
public class TodayTrade {
    private final String stockCode;
    private final String stockName;
    /**
     * A caller that tells buys from sells must compare against those exact Chinese strings.
     */
    private final String direction;
    private final String price;
    private final String amount;
    private final String time;

    public TodayTrade(String stockCode, String stockName, String direction, String price, String amount, String time) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.direction = direction;
        this.price = price;
        this.amount = amount;
        this.time = time;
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

    public String getTime() {
        return time;
    }
}
