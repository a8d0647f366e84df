/*
 * Holds one fund order's application data as twelve strings, set one at a time through setters.
 * Only seven of them can be read back through getters. appTime, workday, bankName, bankCardNo and
 * appState have setters alone, so within this class they are stored but not readable.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

public class FundWithdrawalsData implements Serializable {
    private String appAmount;
    /**
     * appSheetSerialNo is kept as a plain string, with no format or length checked on set.
     */
    private String appSheetSerialNo;
    /**
     * appStateType and appState are separate strings; nothing here keeps one consistent with the
     * other.
     */
    private String appStateType;
    private String appVol;
    private String businType;
    private String fundCode;
    private String fundName;
    private String appTime;
    private String workday;
    private String bankName;
    private String bankCardNo;
    private String appState;

    /**
     * Every getter returns exactly what its setter last stored, or null if that setter was never
     * called.
     */
    public String getAppAmount() {
        return appAmount;
    }

    public String getAppSheetSerialNo() {
        return appSheetSerialNo;
    }

    public String getAppStateType() {
        return appStateType;
    }

    public String getAppVol() {
        return appVol;
    }

    public String getBusinType() {
        return businType;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setAppAmount(String appAmount) {
        this.appAmount = appAmount;
    }

    public void setAppSheetSerialNo(String appSheetSerialNo) {
        this.appSheetSerialNo = appSheetSerialNo;
    }

    public void setAppStateType(String appStateType) {
        this.appStateType = appStateType;
    }

    public void setAppVol(String appVol) {
        this.appVol = appVol;
    }

    public void setBusinType(String businType) {
        this.businType = businType;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public void setAppTime(String appTime) {
        this.appTime = appTime;
    }

    public void setWorkday(String workday) {
        this.workday = workday;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }
}
