/*
 * One ranking row for a sub-account, kept exactly as received and exposed only through getters.
 * The profit, score, rate and draw-down values are all strings, so callers format or parse them.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;

public class FundSubAccRankItemBean implements Serializable {
    private String accountStyleName;
    private String compositeScore;
    /**
     * The int fields read 0 when absent, while the String fields read null, so the two kinds need
     * different missing-value checks.
     */
    private int followBuyCount;
    private String followFans;
    /**
     * Kept as text, so a value like "--" or "" passes through and needs a check before any numeric
     * parse.
     */
    private String halfProfit;
    private String monthProfit;
    private String nicheng;
    private String passportID;
    private String quarterProfit;
    private String rate;
    private String subAccountName;
    private String subAccountNo;
    /**
     * An int, so a missing value and an explicit 0 look the same.
     */
    private int userV;
    private String weekProfit;
    private String yearProfit;
    private String hDrawDown;
    private String mDrawDown;
    private String qDrawDown;
    private String qSharp;
    private String wDrawDown;
    private String yDrawDown;

    public String getAccountStyleName() {
        return accountStyleName;
    }

    public String getCompositeScore() {
        return compositeScore;
    }

    public int getFollowBuyCount() {
        return followBuyCount;
    }

    public String getFollowFans() {
        return followFans;
    }

    public String getHalfProfit() {
        return halfProfit;
    }

    public String getMonthProfit() {
        return monthProfit;
    }

    public String getNicheng() {
        return nicheng;
    }

    public String getPassportID() {
        return passportID;
    }

    public String getQuarterProfit() {
        return quarterProfit;
    }

    public String getRate() {
        return rate;
    }

    public String getSubAccountName() {
        return subAccountName;
    }

    public String getSubAccountNo() {
        return subAccountNo;
    }

    public int getUserV() {
        return userV;
    }

    public String getWeekProfit() {
        return weekProfit;
    }

    public String getYearProfit() {
        return yearProfit;
    }

    /**
     * The getter names keep the field's lowercase first letter after "get", so each getter pairs
     * with its field by name.
     */
    public String gethDrawDown() {
        return hDrawDown;
    }

    public String getmDrawDown() {
        return mDrawDown;
    }

    public String getqDrawDown() {
        return qDrawDown;
    }

    public String getqSharp() {
        return qSharp;
    }

    public String getwDrawDown() {
        return wDrawDown;
    }

    public String getyDrawDown() {
        return yDrawDown;
    }

}
