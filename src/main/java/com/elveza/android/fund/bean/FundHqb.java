/*
 * Serializable record of a fund entry: identifiers, a selection flag, net value data, a state, in
 * and out flags and purchase limits. getMinSgInvested is its only derived value; it turns the
 * minimum purchase limit into a short label in 元 or 万.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundHqb implements Serializable {
    private String Code;
    private String FundCode;
    private String FundName;
    private boolean Selected;// 默认为false

    /**
     * Held as an int, unlike the double fields below it.
     */
    private int FundNav;//基金净值
    private String NavDate;//净值日期
    private double UnitAccrual;//万份收益
    private double Annual7D;//近7日年化
    private int FundState;//基金状态
    private String FundStateName;//基金状态名称
    private boolean CanIn;// 可否申购
    private boolean CanOut;
    private double MinBusinLimit;// 最小申购起点
    private double MaxBusinLimit;// 最大申购额
    private boolean CanThrow;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public int getFundNav() {
        return FundNav;
    }

    public void setFundNav(int fundNav) {
        FundNav = fundNav;
    }

    public String getNavDate() {
        return NavDate;
    }

    public void setNavDate(String navDate) {
        NavDate = navDate;
    }

    public double getUnitAccrual() {
        return UnitAccrual;
    }

    public void setUnitAccrual(double unitAccrual) {
        UnitAccrual = unitAccrual;
    }

    public double getAnnual7D() {
        return Annual7D;
    }

    public void setAnnual7D(double annual7D) {
        Annual7D = annual7D;
    }

    public int getFundState() {
        return FundState;
    }

    public void setFundState(int fundState) {
        FundState = fundState;
    }

    public String getFundStateName() {
        return FundStateName;
    }

    public void setFundStateName(String fundStateName) {
        FundStateName = fundStateName;
    }

    public boolean isCanIn() {
        return CanIn;
    }

    public void setCanIn(boolean canIn) {
        CanIn = canIn;
    }

    public boolean isCanOut() {
        return CanOut;
    }

    public void setCanOut(boolean canOut) {
        CanOut = canOut;
    }

    public double getMinBusinLimit() {
        return MinBusinLimit;
    }

    public void setMinBusinLimit(double minBusinLimit) {
        MinBusinLimit = minBusinLimit;
    }

    public double getMaxBusinLimit() {
        return MaxBusinLimit;
    }

    public void setMaxBusinLimit(double maxBusinLimit) {
        MaxBusinLimit = maxBusinLimit;
    }

    public String getMinSgInvested() {
        // The cast truncates toward zero before any formatting, so 1000.9 becomes "1000" and no
        // fraction appears in the label; values above the int range become 2147483647.
        String minInvest = String.valueOf((int) MinBusinLimit);
        String result;
        // The 万 branch drops the last four digits rather than dividing and rounding: 10000 gives
        // "1万", 15000 also gives "1万", and 123456 gives "12万".
        if (MinBusinLimit >= 10000) {
            // Any value of 10000 or more has at least five digits after the cast, so length() - 4
            // is at least 1 and the kept part is never empty.
            result = minInvest.substring(0,minInvest.length() - 4) + "万";
        } else {
            // Below 10000 the whole number is shown with 元, so 100 gives "100元" and 0 gives "0元";
            // negative limits also take this branch.
            result = minInvest + "元";
        }
        return result;
    }

    public boolean isCanThrow() {
        return CanThrow;
    }

    public void setCanThrow(boolean canThrow) {
        CanThrow = canThrow;
    }
}
