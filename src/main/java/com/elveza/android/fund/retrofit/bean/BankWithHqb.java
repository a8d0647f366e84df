/*
 * Holds one bank-card list response: status fields (Succeed, Scode, Desc, Time), several display
 * texts, and three lists: Banks and HqbBanks of BankInfo, plus UnavailableHqbBanks. Every member
 * is a plain getter or setter with no validation, so any list or string stays null if it is never
 * filled. Fields carry no @SerializedName, so a name-based JSON mapper such as Gson fills them
 * only from keys spelled exactly like the field, capital first letter included. Renaming a field
 * changes which key fills it. Serializable lets the whole object, with its lists, pass through
 * Java serialization.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.fundtrade.BankInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 带有货基的普通银行卡列表json
 */
public class BankWithHqb implements Serializable {

    private String RecommendHqbTips;
    /**
     * Succeed is text here, not a boolean as in the other response beans, so callers compare its
     * string value.
     */
    private String Succeed;
    private int Scode;
    private String Desc;
    private String Time;
    /**
     * MinKeepForFast is a double with no range check, and it stays 0.0 if never set.
     */
    private double MinKeepForFast;
    private String HqbPayText;
    private String HqbPayNotUsedText;
    private String HqbThirdAndZhVolTitle;
    private String HqbPayDiscountText;
    private String BankCacdPayDiscountText;
    private String ZhbText;
    private List<BankInfo> Banks;
    private List<BankInfo> HqbBanks;
    /**
     * UnavailableHqbBanks is the only backing field for two accessor pairs. It is also read and
     * written by getHqbThirdAndZhVols and setHqbThirdAndZhVols.
     */
    private List<FundCashpalmBalanceUnavaliBean> UnavailableHqbBanks;

    public String getRecommendHqbTips() {
        return RecommendHqbTips;
    }

    public void setRecommendHqbTips(String recommendHqbTips) {
        RecommendHqbTips = recommendHqbTips;
    }

    public List<FundCashpalmBalanceUnavaliBean> getUnavailableHqbBanks() {
        return UnavailableHqbBanks;
    }

    public void setUnavailableHqbBanks(List<FundCashpalmBalanceUnavaliBean> unavailableHqbBanks) {
        UnavailableHqbBanks = unavailableHqbBanks;
    }


    public String getSucceed() {
        return Succeed;
    }

    public void setSucceed(String succeed) {
        Succeed = succeed;
    }

    public int getScode() {
        return Scode;
    }

    public void setScode(int scode) {
        Scode = scode;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public double getMinKeepForFast() {
        return MinKeepForFast;
    }

    public void setMinKeepForFast(double minKeepForFast) {
        MinKeepForFast = minKeepForFast;
    }

    public String getHqbPayText() {
        return HqbPayText;
    }

    public void setHqbPayText(String hqbPayText) {
        HqbPayText = hqbPayText;
    }

    public String getHqbPayNotUsedText() {
        return HqbPayNotUsedText;
    }

    public void setHqbPayNotUsedText(String hqbPayNotUsedText) {
        HqbPayNotUsedText = hqbPayNotUsedText;
    }

    public String getHqbThirdAndZhVolTitle() {
        return HqbThirdAndZhVolTitle;
    }

    public void setHqbThirdAndZhVolTitle(String hqbThirdAndZhVolTitle) {
        HqbThirdAndZhVolTitle = hqbThirdAndZhVolTitle;
    }

    public String getHqbPayDiscountText() {
        return HqbPayDiscountText;
    }

    public void setHqbPayDiscountText(String hqbPayDiscountText) {
        HqbPayDiscountText = hqbPayDiscountText;
    }

    public String getBankCacdPayDiscountText() {
        return BankCacdPayDiscountText;
    }

    public void setBankCacdPayDiscountText(String bankCacdPayDiscountText) {
        BankCacdPayDiscountText = bankCacdPayDiscountText;
    }

    public String getZhbText() {
        return ZhbText;
    }

    public void setZhbText(String zhbText) {
        ZhbText = zhbText;
    }

    public List<BankInfo> getBanks() {
        return Banks;
    }

    public void setBanks(List<BankInfo> banks) {
        Banks = banks;
    }

    public List<BankInfo> getHqbBanks() {
        return HqbBanks;
    }

    public void setHqbBanks(List<BankInfo> hqbBanks) {
        HqbBanks = hqbBanks;
    }

    /**
     * Returns the same list as getUnavailableHqbBanks, and a call to either setter replaces what
     * both getters return.
     */
    public List<FundCashpalmBalanceUnavaliBean> getHqbThirdAndZhVols() {
        return UnavailableHqbBanks;
    }

    public void setHqbThirdAndZhVols(List<FundCashpalmBalanceUnavaliBean> hqbThirdAndZhVols) {
        UnavailableHqbBanks = hqbThirdAndZhVols;
    }

}
