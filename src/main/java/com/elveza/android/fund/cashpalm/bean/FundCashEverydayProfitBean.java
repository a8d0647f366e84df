/*
 * One entry of the daily profit list held by FundCashEverydayProfitLsist. Dates, times and the
 * amount are kept as raw strings.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundCashEverydayProfitBean implements Serializable {
    /**
     * Unlike FundCashBalanceDetailBean.getNavDate, no getter here reformats its value, so times
     * reach the screen exactly as received.
     */
    private String WorkDate;//日期
    private String Amount;//收益
    private String AppTime;//申请时间
    private String ConfirmTime;//确认时间

    private String OpenTime;//开放时间

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getWorkDate() {
        return WorkDate;
    }

    public void setWorkDate(String workDate) {
        WorkDate = workDate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getAppTime() {
        return AppTime;
    }

    public void setAppTime(String appTime) {
        AppTime = appTime;
    }

    public String getConfirmTime() {
        return ConfirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        ConfirmTime = confirmTime;
    }
}
