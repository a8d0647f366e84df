/*
 * A mutable holder for one 5008 reply, filled through its setters and read through its getters,
 * with no logic between them. It keeps two parallel sets of four fields: one for the board and one
 * for its leading stock. Each set has its own decimal count, so each side's figures go with its
 * own count.
 */
package com.elveza.android.network.bean;

/**
 * 5008 reply: a board (code, name, decimals, change rate) and the same four for its leading stock.
 */
public class Package5008New {

    private String bkCode;
    private String bkName;
    private int bkDecNum;
    /**
     * The change rate is kept as the raw int the reply holds, and no scaling is applied here.
     */
    private int bkDeltaRate;
    private String stockCode;
    private String stockName;
    private int stockDecNum;
    /**
     * The leading stock's rate is stored the same way as bkDeltaRate.
     */
    private int stockDeltaRate;

    public String getBkCode() {
        return bkCode;
    }

    public void setBkCode(String bkCode) {
        this.bkCode = bkCode;
    }

    public String getBkName() {
        return bkName;
    }

    public void setBkName(String bkName) {
        this.bkName = bkName;
    }

    public int getBkDecNum() {
        return bkDecNum;
    }

    public void setBkDecNum(int bkDecNum) {
        this.bkDecNum = bkDecNum;
    }

    public int getBkDeltaRate() {
        return bkDeltaRate;
    }

    public void setBkDeltaRate(int bkDeltaRate) {
        this.bkDeltaRate = bkDeltaRate;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public int getStockDecNum() {
        return stockDecNum;
    }

    public void setStockDecNum(int stockDecNum) {
        this.stockDecNum = stockDecNum;
    }

    public int getStockDeltaRate() {
        return stockDeltaRate;
    }

    public void setStockDeltaRate(int stockDeltaRate) {
        this.stockDeltaRate = stockDeltaRate;
    }
}
