/*
 * One fund quote row: date, net and accumulated values, daily change and its rate, fund name and
 * code, previous net value and a remark, all held as strings just as set, plus two doubles, ratio
 * and relativeValue. Any numeric use of the string fields requires parsing them first.
 */
package com.elveza.android.fund.ui.lineCart;

public class FundQuoteItem {
    /**
     * String fields start as null, so readers must check before parsing or comparing them.
     */
    private String date;
    private String netValue;
    private String accumulatedValue;
    private String dailyChange;
    private String dailyChangeRate;
    private String fundName;
    private String fundCode;
    private String previousNetValue;
    private String remark;
    /**
     * The double fields default to 0 rather than null, so an unset ratio reads the same as a real
     * zero.
     */
    private double ratio;
    public double getRatio() {
        return ratio;
    }
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getNetValue() {
        return netValue;
    }
    public void setNetValue(String netValue) {
        this.netValue = netValue;
    }
    public String getAccumulatedValue() {
        return accumulatedValue;
    }
    public void setAccumulatedValue(String accumulatedValue) {
        this.accumulatedValue = accumulatedValue;
    }
    public String getDailyChange() {
        return dailyChange;
    }
    public void setDailyChange(String dailyChange) {
        this.dailyChange = dailyChange;
    }
    public String getDailyChangeRate() {
        return dailyChangeRate;
    }
    public void setDailyChangeRate(String dailyChangeRate) {
        this.dailyChangeRate = dailyChangeRate;
    }
    public String getFundName() {
        return fundName;
    }
    public void setFundName(String fundName) {
        this.fundName = fundName;
    }
    public String getFundCode() {
        return fundCode;
    }
    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }
    public String getPreviousNetValue() {
        return previousNetValue;
    }
    public void setPreviousNetValue(String previousNetValue) {
        this.previousNetValue = previousNetValue;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    /** The value less the series' lowest, which LineCart plots the point at. */
    private double relativeValue;
    public double getRelativeValue() {
        return relativeValue;
    }
    public void setRelativeValue(double relativeValue) {
        this.relativeValue = relativeValue;
    }
}
