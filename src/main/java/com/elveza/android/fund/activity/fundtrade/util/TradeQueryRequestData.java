/*
 * Holds one trade application as strings plus one boolean, each with a plain getter and setter
 * that do no checking. The String fields start as "", so unset values read as empty text rather
 * than null. A setter given null stores null.
 */
package com.elveza.android.fund.activity.fundtrade.util;

/**
 * One row of the trade query's application list (申请查询), filled from a row of the server's answer.
 */
public class TradeQueryRequestData {
    private String serialNo = "";
    private String fundCode = "";
    private String fundName = "";
    private String bankName = "";
    private String bankCardNo = "";
    private String businType = "";
    /**
     * appAmount and appVol are text. Callers must parse them before comparing or adding, and an
     * unset value is "", not zero.
     */
    private String appAmount = "";
    private String appVol = "";
    /**
     * appState and processing are independent. Setting the state text never changes the processing
     * flag, or the reverse.
     */
    private String appState = "";
    /**
     * Unlike the String fields it has no explicit start value, so it is false until
     * setProcessing(true) is called. It is read through isProcessing, not a get method.
     */
    private boolean processing;
    /**
     * appTime and transactionDate are separate strings stored as given, with no date format check.
     */
    private String appTime = "";
    private String transactionDate = "";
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

    public String getBusinType() {
        return businType;
    }

    public void setBusinType(String businType) {
        this.businType = businType;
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

    public String getAppState() {
        return appState;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public String getAppTime() {
        return appTime;
    }

    public void setAppTime(String appTime) {
        this.appTime = appTime;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
