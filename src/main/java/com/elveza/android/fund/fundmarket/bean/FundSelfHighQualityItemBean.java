/*
 * Holds one entry of the list in FundSelfHighQualityBean: fund name and code, yield and period
 * text, comments, tag strings, a FundHomeMoreLinkItem link and an isAdd flag. Every method reads
 * or writes one field, and the setters keep the caller's array and objects as they are.
 */
package com.elveza.android.fund.fundmarket.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundSelfHighQualityItemBean implements Serializable {

    private String FundName;
    private String YieldRate;
    private String PeriodText;
    private String Comments;
    /**
     * Tag is an array kept by reference and null until setTag runs, so callers must check it
     * before iterating.
     */
    private String[] Tag;
    private FundHomeMoreLinkItem Link;
    private String FundCode;
    /**
     * Unlike the other fields, isAdd is a primitive that defaults to false. It is exposed through
     * isAdd() and setAdd(), so JavaBeans introspection sees the property as add rather than isAdd.
     */
    private boolean isAdd;

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String pFundName) {
        FundName = pFundName;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(String pYieldRate) {
        YieldRate = pYieldRate;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(String pPeriodText) {
        PeriodText = pPeriodText;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String pComments) {
        Comments = pComments;
    }

    public String[] getTag() {
        return Tag;
    }

    public void setTag(String[] pTag) {
        Tag = pTag;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem pLink) {
        Link = pLink;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String pFundCode) {
        FundCode = pFundCode;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
