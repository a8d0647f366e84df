/*
 * Extends FundSummary with a daily and a total profit, a related bank with account and card
 * numbers, and one Tip. The profit getters show "--" for values that
 * DisplayFormatUtil.isEmptyValue flags, and the Double getters parse the raw strings, returning 0
 * on empty or bad input. The colour comes from the raw daily profit.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public class HoldZhbDetail extends FundSummary implements Serializable{
    private String DailyProfit;
    private String TotalProfit;
    private String ReletiveBank;
    private String BankAccountNo;
    private String BankCardNo;
    private Tip ZhTip;

    public String getBankAccountNo() {
        return BankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        BankAccountNo = bankAccountNo;
    }

    public String getReletiveBank() {
        return ReletiveBank;
    }

    public void setReletiveBank(String reletiveBank) {
        ReletiveBank = reletiveBank;
    }

    public String getDailyProfit() {
        if(DisplayFormatUtil.isEmptyValue(DailyProfit))
            return "--";
        return DailyProfit;
    }

    public void setDailyProfit(String dailyProfit) {
        DailyProfit = dailyProfit;
    }

    public String getBankCardNo() {
        return BankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        BankCardNo = bankCardNo;
    }

    /**
     * The accessors are named getZhtip and setZhtip although the field is ZhTip; the Tip may be
     * null.
     */
    public Tip getZhtip() {
        return ZhTip;
    }

    public void setZhtip(Tip tip) {
        this.ZhTip = tip;
    }

    public int getDailyProfitColor() {
        return DisplayFormatUtil.defaultColorForChange(DailyProfit);
    }
    /**
     * "12.34" gives 12.34, while "" or "abc" gives 0 with the exception swallowed, so a real zero
     * and bad input look the same.
     */
    public double getDailyProfitDouble(){
        if(DisplayFormatUtil.isEmptyValue(DailyProfit))
            return 0;
        try {
            Double v = Double.valueOf(DailyProfit);
            return v;
        }catch (NumberFormatException e){
        }
        return 0;
    }

    public String getTotalProfit() {
        if(DisplayFormatUtil.isEmptyValue(TotalProfit))
            return "--";
        return TotalProfit;
    }

    public double getTotalProfitDouble(){
        if(DisplayFormatUtil.isEmptyValue(TotalProfit))
            return 0;
        try {
            Double v = Double.valueOf(TotalProfit);
            return v;
        }catch (NumberFormatException e){
        }
        return 0;
    }

    public void setTotalProfit(String totalProfit) {
        TotalProfit = totalProfit;
    }
}
