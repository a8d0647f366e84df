/*
 * Holds the top-card figures of a family view: total asset, total profit and the YesTodayProfit
 * value, all kept as strings so any formatting is left to whoever fills them, plus the
 * ToOrYesDayProfit flag.
 */
package com.elveza.android.fund.funduser.activity.Bean.family;

import com.elveza.android.fund.util.family.FundBaseFamilyModule;

public class FundFamilyTopCardModule extends FundBaseFamilyModule {

    private String TotalAsset;
    private String TotalProfit;
    private String YesTodayProfit;
    /**
     * Defaults to false until setToOrYesDayProfit is called.
     */
    private boolean ToOrYesDayProfit;


    public String getTotalAsset() {
        return TotalAsset;
    }


    public void setTotalAsset(String totalAsset) {
        this.TotalAsset = totalAsset;
    }


    public String getTotalProfit() {
        return TotalProfit;
    }


    public void setTotalProfit(String totalProfit) {
        this.TotalProfit = totalProfit;
    }


    public String getYesTodayProfit() {
        return YesTodayProfit;
    }


    public void setYesTodayProfit(String yesTodayProfit) {
        this.YesTodayProfit = yesTodayProfit;
    }

    public boolean getToOrYesDayProfit() {
        return ToOrYesDayProfit;
    }

    public void setToOrYesDayProfit(boolean toOrYesDayProfit) {
        ToOrYesDayProfit = toOrYesDayProfit;
    }
}
