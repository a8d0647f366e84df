/*
 * Holds one fund's name, code, net value, income and status as strings, plus a coupon fortune bean
 * and an explain bean, and turns them into display text, numbers and colours. The string getters
 * for name, code, net value and income return "--" whenever DisplayFormatUtil.isEmptyValue flags
 * the stored value, while the Double getters parse the raw field and fall back to 0.
 * FundGroupSymbol and FundHoldingSummary inherit this state, and explainBean is protected so
 * subclasses can reach it directly.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundBaseInfo {
    private String fundName;
    private String fundCode;
    private String netValue;
    private String income;
    private String fundStatus;
    private FundCouponFortuneBean fortune;
    protected FundExplainBean explainBean;

    public FundCouponFortuneBean getFortune() {
        return fortune;
    }

    public void setFortune(FundCouponFortuneBean fortune) {
        this.fortune = fortune;
    }

    public String getFundStatus() {
        return fundStatus;
    }

    public void setFundStatus(String fundStatus) {
        this.fundStatus = fundStatus;
    }

    public String getFundCode() {
        if(DisplayFormatUtil.isEmptyValue(fundCode))
            return "--";
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        if(DisplayFormatUtil.isEmptyValue(fundName))
            return "--";
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getNetValue() {
        if(DisplayFormatUtil.isEmptyValue(netValue))
            return "--";
        return netValue;
    }

    /**
     * Parses the raw field, not the "--" placeholder: null gives 0 without parsing, and text
     * Double.valueOf rejects, an empty string included, is swallowed, so "1.0523" yields 1.0523
     * and "--" yields 0.
     */
    public double getNetValueDouble() {
        double num=0d;
        try {
           if (netValue != null)
               num= Double.valueOf(netValue);
        } catch (NumberFormatException e) {
        }
        return num;
    }
    public void setNetValue(String netValue) {
        this.netValue = netValue;
    }

    public String getIncome() {
        if(DisplayFormatUtil.isEmptyValue(income))
            return "--";
        return income;
    }

    /**
     * Same parsing as getNetValueDouble, except that a failed parse also prints the stack trace
     * before 0 is returned.
     */
    public double getIncomeDouble() {
        double incomeNum=0d;
        try {
            if (income != null)
                incomeNum= Double.valueOf(income);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return incomeNum;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    /**
     * Passes the raw income string, which may be null or empty, to
     * DisplayFormatUtil.defaultColorForChange, not the "--" form that getIncome returns.
     */
    public int getIncomeColor() {
        return DisplayFormatUtil.defaultColorForChange(income);
    }

    public FundExplainBean getExplainBean() {
        return explainBean;
    }

    public void setExplainBean(FundExplainBean explainBean) {
        this.explainBean = explainBean;
    }

    /**
     * Uses its argument, which shadows the income field: returns 15 only for values strictly
     * between -99999 and 100000, otherwise 13, so 99999.9 gives 15 while 100000 and -99999 both
     * give 13.
     */
    public int getDecimalDigits(double income){
        return income>-99999&&income<100000?15:13;
    }



}
