/*
 * Holds one fund of a query result through setters and getters, with no logic between them. It
 * keeps three separate buy markers, the buy and buyable flags and the isBuy text, and none is
 * derived from another, so a caller must set each one it reads.
 */
package com.elveza.android.fund.bean.query;

import java.io.Serializable;

public class QueryFundBean implements Serializable {
    private boolean buy;
    private boolean buyable;
    private String fundCode;
    private String fundType;
    /**
     * Only written through setIsBuy; the isBuy() getter returns the boolean buy field, not this
     * text.
     */
    private String isBuy;
    private String issueDate;
    private String manager;
    /**
     * Doubles default to 0.0, so an unset minimum purchase or yield reads the same as a real zero.
     */
    private double minPurchase;
    private String periodName;
    /**
     * Kept as text, unlike minPurchase and yield, so callers parse rate and sourceRate before any
     * arithmetic.
     */
    private String rate;
    private String shortName;
    private String sourceRate;
    private double yield;

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isBuyable() {
        return buyable;
    }

    public void setBuyable(boolean buyable) {
        this.buyable = buyable;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setMinPurchase(double minPurchase) {
        this.minPurchase = minPurchase;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSourceRate(String sourceRate) {
        this.sourceRate = sourceRate;
    }

    public void setYield(double yield) {
        this.yield = yield;
    }

    public double getMinPurchase() {
        return minPurchase;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getRate() {
        return rate;
    }

    public double getYield() {
        return yield;
    }

    /**
     * Reads buy, which only setBuy changes; setIsBuy has no effect on it.
     */
    public boolean isBuy() {
        return buy;
    }

    public String getManager() {
        return manager;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getFundType() {
        return fundType;
    }
}
