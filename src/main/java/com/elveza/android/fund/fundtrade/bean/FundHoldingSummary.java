/*
 * Extends FundBaseInfo with the figures of a holding summary: nav, nav date, accrual, daily rise,
 * unconfirmed buy share, profits, mode and pending-transaction count, plus a list of Tip messages.
 * Display getters replace values that DisplayFormatUtil.isEmptyValue flags with "--", and
 * getDailyRise also adds a sign and a percent suffix. The NoFormat and natural-day profit getters
 * return the raw string. The private getDailyRiseDouble feeds the sign choice, while
 * getDoubleUnConfirmedBuyShare parses for numeric use.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;

/**
 * 持有概要数据
 */

public class FundHoldingSummary extends  FundBaseInfo {
    /**
     *基金类型
     */
    private String fundType;
    /**
     * 版本类型( 0：基金 1：理财 )
     */
    private String fundDerivativeType;

    /**
     * 理财类型
     */
    private String financialType;

    /**
     * 净值
     */
    private String fundNav;
    /**
     * 净值日期(yyyy-MM-dd)
     */
    private String navDate;

    /**
     * 单位累计
     */
    private String unitAccrual;
    /**
     * 每日涨幅
     */
    private String dailyRise;

    /**
     * 未确认买入份额
     */
    private String unConfirmedBuyShare;

    /**
     * 无格式的附加收益
     */
    private String noFormatFdProfit;

    /**
     * 无格式的总资产
     */
    private String noFormatTotalAmount;

    /**
     * 自然日收益
     */
    private String naturalDayProfit;

    /**
     * 模式 0：基金 1：基金放飞模式 2：理财模式
     */
    private int modelType;

    /**
     * 在途交易数量
     */
    private int onWayTransactionCount;

    /**
     * 消息文案
     */
    private ArrayList<Tip> tips = new ArrayList<Tip>();

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * Returns the live list, empty by default; setTips replaces it with the caller's reference,
     * which may be null.
     */
    public ArrayList<Tip> getTips() {
        return tips;
    }

    public void setTips(ArrayList<Tip> tips) {
        this.tips = tips;
    }


    /**
     * Only calls the FundBaseInfo constructor, so every field keeps its declared default:
     * modelType and onWayTransactionCount start at 0, and tips starts as an empty list.
     */
    public FundHoldingSummary() {
        super();
    }


    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getFundDerivativeType() {
        return fundDerivativeType;
    }

    public void setFundDerivativeType(String fundDerivativeType) {
        this.fundDerivativeType = fundDerivativeType;
    }

    public String getFinancialType() {
        return financialType;
    }

    public void setFinancialType(String financialType) {
        this.financialType = financialType;
    }

    public String getFundNav() {
        if(DisplayFormatUtil.isEmptyValue(fundNav))
            return "--";
        return fundNav;
    }

    public void setFundNav(String fundNav) {
        this.fundNav = fundNav;
    }

    public String getNavDate() {
        if(DisplayFormatUtil.isEmptyValue(navDate))
            return "--";
        return navDate;
    }

    public void setNavDate(String navDate) {
        this.navDate = navDate;
    }

    public String getUnitAccrual() {
        if(DisplayFormatUtil.isEmptyValue(unitAccrual))
            return "--";
        return unitAccrual;
    }

    public void setUnitAccrual(String unitAccrual) {
        this.unitAccrual = unitAccrual;
    }

    /**
     * Builds the display string from the raw value: "1.23" becomes "+1.23%", "-0.5" stays "-0.5%",
     * and "0" gives "0%" because only a value above 0 gets the plus sign. Text that fails to parse
     * counts as 0, so it is shown as given with "%" appended.
     */
    public String getDailyRise() {
        if(DisplayFormatUtil.isEmptyValue(dailyRise))
            return "--";

        return getDailyRiseDouble() > 0 ? "+" + dailyRise + "%"  : dailyRise + "%";
    }

    /**
     * Empty values and parse failures both give 0, with the exception swallowed, so callers cannot
     * tell bad input from a real zero.
     */
    private double getDailyRiseDouble(){
        if(DisplayFormatUtil.isEmptyValue(dailyRise))
            return 0;
        try {
           Double v = Double.valueOf(dailyRise);
            return v;
        }catch (NumberFormatException e){
        }
        return 0;
    }

    public void setDailyRise(String dailyRise) {
        this.dailyRise = dailyRise;
    }

    public String getUnConfirmedBuyShare() {
        if(DisplayFormatUtil.isEmptyValue(unConfirmedBuyShare))
            return "--";
        return unConfirmedBuyShare;
    }

    /**
     * An empty value returns 0 at once; only a non-empty string that Double.valueOf rejects prints
     * a stack trace before 0 is returned.
     */
    public double getDoubleUnConfirmedBuyShare() {
        if(DisplayFormatUtil.isEmptyValue(unConfirmedBuyShare))
            return 0;
        double number=0;
        try{
            number= Double.valueOf(unConfirmedBuyShare);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return number;
    }

    public void setUnConfirmedBuyShare(String unConfirmedBuyShare) {
        this.unConfirmedBuyShare = unConfirmedBuyShare;
    }

    /**
     * Unlike the display getters, returns the stored string as is, null included.
     */
    public String getNoFormatFdProfit() {
        return noFormatFdProfit;
    }

    public void setNoFormatFdProfit(String noFormatFdProfit) {
        this.noFormatFdProfit = noFormatFdProfit;
    }

    public String getNoFormatTotalAmount() {
        return noFormatTotalAmount;
    }

    public void setNoFormatTotalAmount(String noFormatTotalAmount) {
        this.noFormatTotalAmount = noFormatTotalAmount;
    }

    public String getNaturalDayProfit() {
        return naturalDayProfit;
    }

    public void setNaturalDayProfit(String naturalDayProfit) {
        this.naturalDayProfit = naturalDayProfit;
    }

    /**
     * Colours from the raw dailyRise, not from the signed, percent-suffixed text that getDailyRise
     * returns.
     */
    public int getDailyRiseColor() {
        return DisplayFormatUtil.defaultColorForChange(dailyRise);
    }



    public int getOnWayTransactionCount() {
        return onWayTransactionCount;
    }

    public void setOnWayTransactionCount(int onWayTransactionCount) {
        this.onWayTransactionCount = onWayTransactionCount;
    }

}
