/*
 * Holds an asset summary as a Serializable bean: the total asset, a daily figure with its date and
 * a total figure as strings, plus two int codes, with accessors and a debug toString.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundMyLiteAsset implements Serializable {
    private String TotalAsset;
    private String DailyBenifit;
    private String DailyBenifitDate;
    private String TotalBenifit;
    /**
     * BenifitType and UserFlag are primitive ints, so each reads 0 when never set.
     */
    private int BenifitType;
    private int UserFlag;

    public String getTotalAsset() {
        return TotalAsset;
    }

    public void setTotalAsset(String totalAsset) {
        TotalAsset = totalAsset;
    }

    /**
     * Declared to return Object although the field is a String, so a caller needs a cast or
     * toString() to use it as text; getDailyBenifitDate does the same.
     */
    public Object getDailyBenifit() {
        return DailyBenifit;
    }

    public void setDailyBenifit(String dailyBenifit) {
        DailyBenifit = dailyBenifit;
    }

    public Object getDailyBenifitDate() {
        return DailyBenifitDate;
    }

    public void setDailyBenifitDate(String dailyBenifitDate) {
        DailyBenifitDate = dailyBenifitDate;
    }

    public String getTotalBenifit() {
        return TotalBenifit;
    }

    public void setTotalBenifit(String totalBenifit) {
        TotalBenifit = totalBenifit;
    }

    public int getBenifitType() {
        return BenifitType;
    }

    public void setBenifitType(int benifitType) {
        BenifitType = benifitType;
    }

    public int getUserFlag() {
        return UserFlag;
    }

    public void setUserFlag(int userFlag) {
        UserFlag = userFlag;
    }

    @Override
    public String toString() {
        // String fields print inside quotes and the two ints print without them; a null prints as
        // null.
        return "FundMyLiteAsset{" +
                "TotalAsset='" + TotalAsset + '\'' +
                ", DailyBenifit='" + DailyBenifit + '\'' +
                ", DailyBenifitDate='" + DailyBenifitDate + '\'' +
                ", TotalBenifit='" + TotalBenifit + '\'' +
                ", BenifitType=" + BenifitType +
                ", UserFlag=" + UserFlag +
                '}';
    }
}
