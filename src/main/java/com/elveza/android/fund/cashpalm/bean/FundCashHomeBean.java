/*
 * Serializable payload for the cash home screen. It holds profit flags and tips, the latest and
 * total profit, the balance totals, bank cards, and per-fund detail rows, all amounts as strings.
 * Two list fields use @SerializedName to map server keys onto camel-case Java names. Every other
 * field is read under its own capitalized name.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 现金宝首页实体
 *
 */

public class FundCashHomeBean implements Serializable {

    /**
     * Primitive booleans read as false when their key is missing.
     */
    private boolean HasOnWayProfit;//是否有收益在途
    private String TotalUnavailableVol;
    private String Tips;
    private String CurrentNavDate;

    private boolean IsNewComer;
    private String LastDayProfit;
    private String LastWorkDay;
    private String TotalBenefit;

    public String getLastDayProfit() {
        return LastDayProfit;
    }

    public void setLastDayProfit(String lastDayProfit) {
        LastDayProfit = lastDayProfit;
    }

    public String getLastWorkDay() {
        return LastWorkDay;
    }

    public void setLastWorkDay(String lastWorkDay) {
        LastWorkDay = lastWorkDay;
    }

    public String getTotalBenefit() {
        return TotalBenefit;
    }

    public void setTotalBenefit(String totalBenefit) {
        TotalBenefit = totalBenefit;
    }

    /**
     * The accessors drop the Is prefix, but the stored key is still IsNewComer.
     */
    public boolean isNewComer() {
        return IsNewComer;
    }

    public void setNewComer(boolean newComer) {
        IsNewComer = newComer;
    }


    /**
     * The annotation fixes the key, so this Java field can be renamed freely, but changing the
     * annotation value changes what is read. The same key in FundCashBankData holds BankInfo
     * items, while here it holds FundCashBankBean.
     */
    @SerializedName(value = "HqbBankCards")
    private List<FundCashBankBean> cardList;
    /**
     * Uses the same key and element type as the detail list in FundCashBalanceList.
     */
    @SerializedName(value = "HqbBalanceDetailList")
    private List<FundCashBalanceDetailBean> detailBeanList;

    public List<FundCashBankBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<FundCashBankBean> cardList) {
        this.cardList = cardList;
    }

    public List<FundCashBalanceDetailBean> getDetailBeanList() {
        return detailBeanList;
    }

    public void setDetailBeanList(List<FundCashBalanceDetailBean> detailBeanList) {
        this.detailBeanList = detailBeanList;
    }

    public String getTotalUnavailableVol() {
        return TotalUnavailableVol;
    }

    public void setTotalUnavailableVol(String totalUnavailableVol) {
        TotalUnavailableVol = totalUnavailableVol;
    }

    public boolean isHasOnWayProfit() {
        return HasOnWayProfit;
    }

    public void setHasOnWayProfit(boolean hasOnWayProfit) {
        HasOnWayProfit = hasOnWayProfit;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public String getCurrentNavDate() {
        return CurrentNavDate;
    }

    public void setCurrentNavDate(String currentNavDate) {
        CurrentNavDate = currentNavDate;
    }

    /**
     * These totals are declared after the other accessors and repeat the names used in
     * FundCashBalanceList. They are read from keys with exactly these names.
     */
    private String AvBalance;//可用余额
    private String FloatBenefit;//浮动收益
    private String CurrentNav;//每万份收益
    private String TotalBalance;//总份额
    private String SumBenefit;//累计收益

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

    public String getCurrentNav() {
        return CurrentNav;
    }

    public void setCurrentNav(String currentNav) {
        CurrentNav = currentNav;
    }

    public String getTotalBalance() {
        return TotalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        TotalBalance = totalBalance;
    }

    public String getSumBenefit() {
        return SumBenefit;
    }

    public void setSumBenefit(String sumBenefit) {
        SumBenefit = sumBenefit;
    }
}
