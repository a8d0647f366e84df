/*
 * Carries a summary of held assets as mutable fields behind getters and setters, and implements
 * Serializable so an instance can be passed whole between components. Nearly every accessor hands
 * its value back untouched. The exceptions are getTotalFundAsset and getTotalFundProfit, which
 * return the placeholder "--" whenever DisplayFormatUtil.isEmptyValue accepts the stored text, so
 * a caller can display the result without its own empty check.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public class FundHoldAssetBean
implements Serializable {
    private String AdvancedAmount;
    private String FundProfitValue;
    /**
     * Booleans read false until set. The Fund-prefixed pair is held apart from ToOrYesDayProfit
     * and Updating, and nothing here links their values.
     */
    private boolean FundToOrYesDayProfit;
    private boolean FundUpdating;
    private String ProfitValue;
    private String StayWayTitle;
    private boolean ToOrYesDayProfit;
    private String TotalBenifit;
    private String TotalFundAsset;
    private String TotalFundProfit;
    /**
     * The only numeric field; it reads 0.0 until setTotalValue is called, while the String fields
     * start as null.
     */
    private double TotalValue;
    private boolean Updating;

    public double getTotalValue() {
        return this.TotalValue;
    }

    public void setTotalValue(double d) {
        this.TotalValue = d;
    }

    public String getTotalBenifit() {
        return this.TotalBenifit;
    }

    public void setTotalBenifit(String value) {
        this.TotalBenifit = value;
    }

    public String getProfitValue() {
        return this.ProfitValue;
    }

    public void setProfitValue(String value) {
        this.ProfitValue = value;
    }

    public boolean isToOrYesDayProfit() {
        return this.ToOrYesDayProfit;
    }

    public void setToOrYesDayProfit(boolean value) {
        this.ToOrYesDayProfit = value;
    }

    public String getStayWayTitle() {
        return this.StayWayTitle;
    }

    public void setStayWayTitle(String value) {
        this.StayWayTitle = value;
    }

    public boolean isUpdating() {
        return this.Updating;
    }

    public void setUpdating(boolean value) {
        this.Updating = value;
    }

    public String getFundProfitValue() {
        return this.FundProfitValue;
    }

    public void setFundProfitValue(String value) {
        this.FundProfitValue = value;
    }

    public String getTotalFundAsset() {
        // The placeholder is produced on each read and never written back, so the field keeps
        // whatever the setter stored and a later set with real text shows at once.
        String result = this.TotalFundAsset;
        if (DisplayFormatUtil.isEmptyValue(this.TotalFundAsset)) {
            result = "--";
        }
        return result;
    }

    public void setTotalFundAsset(String value) {
        this.TotalFundAsset = value;
    }

    public String getTotalFundProfit() {
        // Same rule as getTotalFundAsset: which inputs count as empty is decided entirely by
        // DisplayFormatUtil.isEmptyValue, not here.
        String result = this.TotalFundProfit;
        if (DisplayFormatUtil.isEmptyValue(this.TotalFundProfit)) {
            result = "--";
        }
        return result;
    }

    public void setTotalFundProfit(String value) {
        this.TotalFundProfit = value;
    }

    public boolean isFundToOrYesDayProfit() {
        return this.FundToOrYesDayProfit;
    }

    public void setFundToOrYesDayProfit(boolean value) {
        this.FundToOrYesDayProfit = value;
    }

    public boolean isFundUpdating() {
        return this.FundUpdating;
    }

    public void setFundUpdating(boolean value) {
        this.FundUpdating = value;
    }

    public String getAdvancedAmount() {
        return this.AdvancedAmount;
    }

    public void setAdvancedAmount(String value) {
        this.AdvancedAmount = value;
    }
}
