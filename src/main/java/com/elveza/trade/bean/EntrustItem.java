/*
 * Immutable row whose seven fields are set once in the constructor and only read afterwards.
 * EntrustListParser fills it from each element of the reply's "data" array with optString, so a
 * key missing on the server side arrives as an empty string, not null.
 */
package com.elveza.trade.bean;

/** One order of today that may still be cancelled (interface 1023); directionText is 买入 or 卖出. */
public class EntrustItem {
    private final String stockCode;
    private final String stockName;
    /**
     * The same kind of number that SubmitResult carries back when an order is taken.
     */
    private final String contractNo;
    private final String directionText;
    /**
     * Price and amount stay as text; a caller must parse them before doing arithmetic, and an
     * empty string will not parse as a number.
     */
    private final String price;
    private final String amount;
    private final String time;

    public EntrustItem(String stockCode, String stockName, String contractNo, String directionText, String price, String amount, String time) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.contractNo = contractNo;
        this.directionText = directionText;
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

    public String getContractNo() {
        return contractNo;
    }

    public String getDirectionText() {
        return directionText;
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
