/*
 * Holds one confirmed trade as plain strings, each with a getter and a setter that do no checking,
 * trimming or conversion. Every String field starts as "", so a field whose setter is never called
 * reads as empty text rather than null. A setter given null stores null.
 */
package com.elveza.android.fund.activity.fundtrade.util;

/**
 * One row of the trade query's confirmation list (确认查询), filled from a row of the server's answer.
 */
public class TradeQueryConfirmData {
    private String serialNo = "";
    private String fundCode = "";
    private String fundName = "";
    private String bankName = "";
    private String bankCardNo = "";
    /**
     * businTypeId and businType are separate fields. Setting one never changes the other, so code
     * that fills a row must set both if both are shown.
     */
    private String businTypeId = "";
    private String businType = "";
    /**
     * nav, cfmAmount, cfmVol and charge are kept as text exactly as set. Any sorting or arithmetic
     * on them has to parse them first, and an unset value is "", not zero.
     */
    private String nav = "";
    private String cfmAmount = "";
    private String cfmVol = "";
    private String charge = "";
    private String cfmState = "";
    /**
     * The confirmation date is stored as given, with no date parsing or format check.
     */
    private String transactionCfmDate = "";
    /**
     * pageName is stored like the other fields. Nothing in this class reads or changes it apart
     * from its getter and setter.
     */
    private String pageName = "";

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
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

    public String getBusinTypeId() {
        return businTypeId;
    }

    public void setBusinTypeId(String businTypeId) {
        this.businTypeId = businTypeId;
    }

    public String getBusinType() {
        return businType;
    }

    public void setBusinType(String businType) {
        this.businType = businType;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getCfmAmount() {
        return cfmAmount;
    }

    public void setCfmAmount(String cfmAmount) {
        this.cfmAmount = cfmAmount;
    }

    public String getCfmVol() {
        return cfmVol;
    }

    public void setCfmVol(String cfmVol) {
        this.cfmVol = cfmVol;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getCfmState() {
        return cfmState;
    }

    public void setCfmState(String cfmState) {
        this.cfmState = cfmState;
    }

    public String getTransactionCfmDate() {
        return transactionCfmDate;
    }

    public void setTransactionCfmDate(String transactionCfmDate) {
        this.transactionCfmDate = transactionCfmDate;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
