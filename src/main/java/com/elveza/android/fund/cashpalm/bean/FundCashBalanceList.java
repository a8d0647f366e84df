/*
 * Serializable summary of the cash balance: the per-fund detail rows plus account totals and the
 * display fields of one recommended fund. All amounts stay as strings and nothing is computed
 * here. FundCashBalanceResult carries this object as its Data.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 现金宝list
 */

public class FundCashBalanceList implements Serializable {
    /**
     * The field has no initializer, so it stays null when the reply lacks the list. Callers must
     * null-check before iterating.
     */
    private List<FundCashBalanceDetailBean> HqbBalanceDetailList;
    private String TotalBalance;//总份额
    private String AvBalance;//可用余额
    private String FloatBenefit;//浮动收益
    private String SumBenefit;//累计收益
    private String MarketRecomFundName;//热点基金名称
    private String MarketRecomFundCode;//基金代码
    private String MarketRecomNavDate;//净值日期
    /**
     * This field has no comment. It is read and written like the other recommended-fund fields.
     */
    private String MarketRecomUnitAccrual;

    /**
     * Returns the held list itself, so a caller that edits it also changes this bean.
     */
    public List<FundCashBalanceDetailBean> getHqbBalanceDetailList() {
        return HqbBalanceDetailList;
    }

    public void setHqbBalanceDetailList(List<FundCashBalanceDetailBean> hqbBalanceDetailList) {
        HqbBalanceDetailList = hqbBalanceDetailList;
    }

    public String getTotalBalance() {
        return TotalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        TotalBalance = totalBalance;
    }

    public String getAvBalance() {
        return AvBalance;
    }

    public void setAvBalance(String avBalance) {
        AvBalance = avBalance;
    }

    public String getFloatBenefit() {
        return FloatBenefit;
    }

    public void setFloatBenefit(String floatBenefit) {
        FloatBenefit = floatBenefit;
    }

    public String getSumBenefit() {
        return SumBenefit;
    }

    public void setSumBenefit(String sumBenefit) {
        SumBenefit = sumBenefit;
    }

    public String getMarketRecomFundName() {
        return MarketRecomFundName;
    }

    public void setMarketRecomFundName(String marketRecomFundName) {
        MarketRecomFundName = marketRecomFundName;
    }

    public String getMarketRecomFundCode() {
        return MarketRecomFundCode;
    }

    public void setMarketRecomFundCode(String marketRecomFundCode) {
        MarketRecomFundCode = marketRecomFundCode;
    }

    public String getMarketRecomNavDate() {
        return MarketRecomNavDate;
    }

    public void setMarketRecomNavDate(String marketRecomNavDate) {
        MarketRecomNavDate = marketRecomNavDate;
    }

    public String getMarketRecomUnitAccrual() {
        return MarketRecomUnitAccrual;
    }

    public void setMarketRecomUnitAccrual(String marketRecomUnitAccrual) {
        MarketRecomUnitAccrual = marketRecomUnitAccrual;
    }
}
