/*
 * Immutable record of one order row of today, with all eight fields set once in the constructor
 * and only read through getters. Every value stays a string, so any sum or comparison needs
 * parsing by the caller.
 */
package com.elveza.trade.model;

/** One order of today (interface 1027) with how much of it was dealt and its state. */
public class TodayEntrust {
    private final String stockCode;
    private final String stockName;
    private final String direction;
    private final String price;
    private final String amount;
    /**
     * Read together with amount: for example an amount of "1000" with a dealAmount of "300" leaves
     * 700 undealt, once both are parsed as numbers.
     */
    private final String dealAmount;
    /**
     * Raw server text; nothing here maps it to a fixed set of states.
     */
    private final String state;
    private final String time;

    public TodayEntrust(String stockCode, String stockName, String direction, String price, String amount, String dealAmount, String state, String time) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.direction = direction;
        this.price = price;
        this.amount = amount;
        this.dealAmount = dealAmount;
        this.state = state;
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

    public String getDealAmount() {
        return dealAmount;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }
}
