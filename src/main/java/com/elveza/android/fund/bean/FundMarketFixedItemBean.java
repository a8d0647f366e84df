/*
 * Serializable row of fund display data: mostly strings, plus a Tag string array and one
 * FundHomeMoreLinkItem Link. IsLogin and IsHot start as empty strings while every other field is
 * null until set; setters store values unchanged with no checks.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundMarketFixedItemBean implements Serializable{

    private String LableText;
    private String YieldRate;
    private String FundName;
    private String PeriodText;
    /**
     * Held as text, not a number, so any arithmetic on it needs the caller to parse it first.
     */
    private String Minsg;
    /**
     * Serializing this row also serializes Link, which throws NotSerializableException if the
     * FundHomeMoreLinkItem instance is not Serializable.
     */
    private FundHomeMoreLinkItem Link;
    /**
     * Empty-string default means a caller reading before any set gets "" rather than null; IsHot
     * below starts the same way.
     */
    private String IsLogin = "";
    private String FundCode;
    private String IsHot = "";
    /**
     * setTag keeps the passed array by reference, with no copy.
     */
    private String[] Tag;
    private String SellState;
    private String NavMark;


    public String getLableText() {
        return LableText;
    }

    public void setLableText(String LableText) {
        this.LableText = LableText;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(String YieldRate) {
        this.YieldRate = YieldRate;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String FundName) {
        this.FundName = FundName;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(String PeriodText) {
        this.PeriodText = PeriodText;
    }

    public String getMinsg() {
        return Minsg;
    }

    public void setMinsg(String Minsg) {
        this.Minsg = Minsg;
    }

    public String[] getTag() {
        return Tag;
    }

    public void setTag(String[] Tag) {
        this.Tag = Tag;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem Link) {
        this.Link = Link;
    }

    public String getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(String IsLogin) {
        this.IsLogin = IsLogin;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String FundCode) {
        this.FundCode = FundCode;
    }

    public String getIsHot() {
        return IsHot;
    }

    public void setIsHot(String IsHot) {
        this.IsHot = IsHot;
    }

    public String getSellState() {return SellState;}

    public void setSellState(String sellState) {SellState = sellState;}

    public String getNavMark() {return NavMark;}

    public void setNavMark(String navMark) {NavMark = navMark;}
}
