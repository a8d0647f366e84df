/*
 * Serializable holder of FpId, ManagerId and the integer fields IsAttention and MyProfit.
 */
package com.elveza.android.fund.centralis.ui.bean;

import java.io.Serializable;

public class FundCombinationFocuseBean implements Serializable {
    private String FpId;
    /**
     * IsAttention and MyProfit are plain ints, so both read 0 when never set; nothing here limits
     * their range.
     */
    private int IsAttention;
    private int MyProfit;
    private String ManagerId;

    public String getFpId() {
        return FpId;
    }

    public void setFpId(String fpId) {
        FpId = fpId;
    }

    public int getIsAttention() {
        return IsAttention;
    }

    public void setIsAttention(int isAttention) {
        IsAttention = isAttention;
    }

    public int getMyProfit() {
        return MyProfit;
    }

    public void setMyProfit(int myProfit) {
        MyProfit = myProfit;
    }

    public String getManagerId() {
        return ManagerId;
    }

    public void setManagerId(String managerId) {
        ManagerId = managerId;
    }
}
