/*
 * Holds the NoAssertTip text and the two totals that FundHoldListBean and FundHoldListZhbBean both
 * inherit. Each value is a String stored and returned exactly as set, and is null until set.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundHoldListBeanBase
implements Serializable {
    private String NoAssertTip;
    private String TotalAmount;
    private String TotalProfit;

    public String getNoAssertTip() {
        return this.NoAssertTip;
    }

    public void setNoAssertTip(String value) {
        this.NoAssertTip = value;
    }

    public String getTotalAmount() {
        return this.TotalAmount;
    }

    public void setTotalAmount(String value) {
        this.TotalAmount = value;
    }

    public String getTotalProfit() {
        return this.TotalProfit;
    }

    public void setTotalProfit(String value) {
        this.TotalProfit = value;
    }
}
