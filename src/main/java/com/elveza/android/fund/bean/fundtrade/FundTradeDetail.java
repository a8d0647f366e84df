/*
 * A plain holder of sixteen string fields describing one fund order, each with a getter and a
 * setter. Nothing here parses JSON or checks values, so whoever builds the bean decides what each
 * field holds, and an unset field reads as null. Being Serializable, it can travel in an Intent
 * extra or a Bundle, which needs every field to stay serializable, as String is.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

/** One fund order as the order-detail and revoke answers describe it. */
public class FundTradeDetail implements Serializable {
    /**
     * businType is kept as given, with no mapping to a label, so display code must interpret the
     * raw value.
     */
    private String businType;
    private String fundCode;
    private String fundName;
    /**
     * bankName and bankCardNo are stored apart, unlike the beans that join them into one display
     * string. Code that combines them must handle either being null.
     */
    private String bankName;
    private String bankCardNo;
    private String dividendMethod;
    private String chargeType;
    /**
     * appAmount and appVol are strings with no numeric parsing, so formatting and empty checks
     * fall to the code reading them.
     */
    private String appAmount;
    private String appVol;
    /**
     * objFundCode, objFundName and objChargeType form a second set of the same three values as
     * fundCode, fundName and chargeType. They stay null unless their setters are called.
     */
    private String objFundCode;
    private String objFundName;
    private String objChargeType;
    private String appState;
    private String appTime;
    private String appWorkDay;
    /**
     * reletiveBank keeps this spelling, and its getter and setter follow it, so a rename touches
     * both accessors and every caller.
     */
    private String reletiveBank;

    public String getBusinType() {
        return businType;
    }

    public void setBusinType(String businType) {
        this.businType = businType;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getDividendMethod() {
        return dividendMethod;
    }

    public void setDividendMethod(String dividendMethod) {
        this.dividendMethod = dividendMethod;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getAppAmount() {
        return appAmount;
    }

    public void setAppAmount(String appAmount) {
        this.appAmount = appAmount;
    }

    public String getAppVol() {
        return appVol;
    }

    public void setAppVol(String appVol) {
        this.appVol = appVol;
    }

    public String getObjFundCode() {
        return objFundCode;
    }

    public void setObjFundCode(String objFundCode) {
        this.objFundCode = objFundCode;
    }

    public String getObjFundName() {
        return objFundName;
    }

    public void setObjFundName(String objFundName) {
        this.objFundName = objFundName;
    }

    public String getObjChargeType() {
        return objChargeType;
    }

    public void setObjChargeType(String objChargeType) {
        this.objChargeType = objChargeType;
    }

    public String getAppState() {
        return appState;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public String getAppTime() {
        return appTime;
    }

    public void setAppTime(String appTime) {
        this.appTime = appTime;
    }

    public String getAppWorkDay() {
        return appWorkDay;
    }

    public void setAppWorkDay(String appWorkDay) {
        this.appWorkDay = appWorkDay;
    }

    public String getReletiveBank() {
        return reletiveBank;
    }

    public void setReletiveBank(String reletiveBank) {
        this.reletiveBank = reletiveBank;
    }
}
