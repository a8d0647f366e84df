/*
 * Collects the details of one fund payment as a Serializable bean: a pay way code, fund name and
 * code, amount and coupon value, bank info, payment text, trade flow, trace id and several flags.
 * Each field has a plain getter and setter, with no checks and no derived values.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;

import java.io.Serializable;

public class FundPayDetailBean implements Serializable{
    private int payway;
    private String fundName;
    private String fundCode;
    /**
     * amount and couponValue are separate doubles, and the bean never subtracts one from the
     * other.
     */
    private double amount;
    private double couponValue;
    /**
     * Java serialization of this bean also writes baseBankInfo, so a BaseBankInfo that has been
     * set must be serializable.
     */
    private BaseBankInfo baseBankInfo;
    private String payment;
    private boolean fundBuyType;
    private String tradeFlow;
    /**
     * The field keeps its is prefix, but its accessors are isMultCashRecharge and
     * setMultCashRecharge, so accessor-based tools see a property named multCashRecharge while
     * field-based mapping sees isMultCashRecharge.
     */
    private boolean isMultCashRecharge;
    private String traceId;
    /**
     * Setting this to 0 matches an int's default, so a bean that never calls setExitType reports
     * 0.
     */
    private int exitType = 0;

    public int getPayway() {
        return payway;
    }

    public void setPayway(int payway) {
        this.payway = payway;
    }

    public boolean isMultCashRecharge() {
        return isMultCashRecharge;
    }

    public void setMultCashRecharge(boolean multCashRecharge) {
        isMultCashRecharge = multCashRecharge;
    }

    public int getExitType() {
        return exitType;
    }

    public void setExitType(int exitType) {
        this.exitType = exitType;
    }

    public boolean isFundBuyType() {
        return fundBuyType;
    }

    public void setFundBuyType(boolean fundBuyType) {
        this.fundBuyType = fundBuyType;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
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

    public BaseBankInfo getBaseBankInfo() {
        return baseBankInfo;
    }

    public void setBaseBankInfo(BaseBankInfo baseBankInfo) {
        this.baseBankInfo = baseBankInfo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public String getTradeFlow() {
        return tradeFlow;
    }

    public void setTradeFlow(String tradeFlow) {
        this.tradeFlow = tradeFlow;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
