/*
 * Holds one fund's code, name, total amount and profit as strings, plus a FundExplainBean, and
 * gives both display and numeric views of them. The string getters return "--" for values
 * DisplayFormatUtil calls empty, while the Double variants return 0 instead. judgeTextSize picks a
 * font size from a number.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundSummary {
    /**
     * 基金代码
     */
    private String FundCode;
    /**
     * 基金名字
     */
    private String FundName;
    /**
     * 总份额
     */
    private String TotalAmount;
    /**
     *总收益
     */
    private String FdProfit;

    protected FundExplainBean FundExplain;

    /**
     * 获取总收益
     */
    public String getFdProfit() {
        if(DisplayFormatUtil.isEmptyValue(FdProfit)){
            return "--";
        }

        return FdProfit;
    }

    /**
     * Returns 0 both for empty values and for text that Double.valueOf rejects, printing the stack
     * trace in the second case. Callers cannot tell a real zero from a bad value.
     */
    public double getFdProfitDouble() {
        if(DisplayFormatUtil.isEmptyValue(FdProfit)){
            return 0;
        }
        double number = 0.0;
        try {
            number = Double.valueOf(FdProfit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return number;
    }

    public void setFdProfit(String fdProfit) {
        FdProfit = fdProfit;
    }


    /**
     * Works on the raw field, not on the "--" that getFdProfit may return.
     */
    public int getFdProfitColor(){
        return DisplayFormatUtil.defaultColorForChange(FdProfit);
    }


    public String getFundName() {
        if(DisplayFormatUtil.isEmptyValue(FundName)){
            return "--";
        }
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getFundCode() {
        if(DisplayFormatUtil.isEmptyValue(FundCode)){
            return "--";
        }
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public String getTotalAmount() {
        if(DisplayFormatUtil.isEmptyValue(TotalAmount)){
            return "--";
        }
        return TotalAmount;
    }

    /**
     * Same as getFdProfitDouble, except that a parse failure is dropped silently.
     */
    public double getTotalAmountDouble() {
        if(DisplayFormatUtil.isEmptyValue(TotalAmount)){
            return 0;
        }
        double number = 0.0;
        try {
            number = Double.valueOf(TotalAmount);
        } catch (NumberFormatException e) {
        }
        return number;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public FundExplainBean getFundExplain() {
        return FundExplain;
    }

    public void setFundExplain(final FundExplainBean fundExplain) {
        FundExplain = fundExplain;
    }

    /**
     * Returns 17 only for numbers strictly between -99999 and 100000, and 15 otherwise. For
     * example, 99999.9 gives 17, while both 100000 and -99999 give 15.
     */
    public int judgeTextSize(double number){
        if(number > -99999 && number < 100000){
            return 17;
        }else{
            return 15;
        }
    }
}
