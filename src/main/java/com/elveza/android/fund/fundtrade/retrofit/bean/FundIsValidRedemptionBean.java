/*
 * Carries the reply to a redemption check as plain data: an int result code, a tip text, a total
 * available volume as a double and a card count, each read and set through an accessor with no
 * validation.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import java.io.Serializable;

public class FundIsValidRedemptionBean implements Serializable {

    /**
     * No result codes are defined here; an unset value reads as 0, the same as a real 0.
     */
    private int CheckResult;
    private String Tip;
    private double TotalAvailableVol;
    private int CardCount;

    public int getCheckResult() {
        return CheckResult;
    }

    public void setCheckResult(int CheckResult) {
        this.CheckResult = CheckResult;
    }

    public String getTip() {
        return Tip;
    }

    public void setTip(String Tip) {
        this.Tip = Tip;
    }

    public double getTotalAvailableVol() {
        return TotalAvailableVol;
    }

    public void setTotalAvailableVol(double TotalAvailableVol) {
        this.TotalAvailableVol = TotalAvailableVol;
    }

    public int getCardCount() {
        return CardCount;
    }

    public void setCardCount(int CardCount) {
        this.CardCount = CardCount;
    }


}
