/*
 * Keeps one ranked portfolio as text fields with getters only, so once parsed its values cannot be
 * changed through this class.
 */
package com.elveza.home.bean;

/**
 * One ranked portfolio of the home list (a row of PortfolioDataList's listData, read by gson).
 */
public class HomePortfolioData {

    /**
     * Kept as text rather than a number, so a missing ratio arrives as null and any arithmetic on
     * it needs its own parsing first.
     */
    private String incomeRatio;
    private String label1;
    private String label2;
    private String label3;
    private String incomeType;
    private String portfolioName;
    private String userName;
    private String rankStr;
    private String userId;
    private String rankCode;

    public String getIncomeRatio() {
        return incomeRatio;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getUserName() {
        return userName;
    }

    public String getRankStr() {
        return rankStr;
    }

    public String getUserId() {
        return userId;
    }

    public String getRankCode() {
        return rankCode;
    }
}
