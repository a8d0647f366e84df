/*
 * Holds one fund's name, code, current net value and gains, all as strings, so any number
 * formatting or parsing is up to the callers. toString labels each field with an m prefix, which
 * does not match the field names.
 */
package com.elveza.android.fund.bean;

public class FundThrowBean {
    private String fundName;
    private String fundCode;
    private String currentNetValue;
    private String throwGains;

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

    public String getCurrentNetValue() {
        return currentNetValue;
    }

    public void setCurrentNetValue(String currentNetValue) {
        this.currentNetValue = currentNetValue;
    }

    public String getThrowGains() {
        return throwGains;
    }

    public void setThrowGains(String throwGains) {
        this.throwGains = throwGains;
    }

    @Override
    public String toString() {
        return "FundThrow [mFundName=" + fundName + ", mFundCode=" + fundCode + ", mCurrentNetValue=" + currentNetValue + ", mThrowGains=" + throwGains + "]";
    }
}
