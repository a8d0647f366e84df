/*
 * Immutable holding row built by HoldingParser for each element of "data"; SellOrderParser keeps
 * only the first of them. Every field comes from optString, so absent keys become empty strings
 * and all values stay text.
 */
package com.elveza.trade.bean;

/** One stock held by a simulated account (interfaces 1021 and 1007). */
public class HoldingItem {
    private final String stockCode;
    private final String stockName;
    private final String amount;
    private final String availableAmount;
    private final String costPrice;
    private final String currentPrice;
    /**
     * marketValue and profit are copied from the server as sent; nothing here derives them from
     * the price and the amount, or checks them against each other.
     */
    private final String marketValue;
    private final String profit;

    public HoldingItem(String stockCode, String stockName, String amount, String availableAmount, String costPrice, String currentPrice, String marketValue, String profit) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.amount = amount;
        this.availableAmount = availableAmount;
        this.costPrice = costPrice;
        this.currentPrice = currentPrice;
        this.marketValue = marketValue;
        this.profit = profit;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getAmount() {
        return amount;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public String getProfit() {
        return profit;
    }
}
