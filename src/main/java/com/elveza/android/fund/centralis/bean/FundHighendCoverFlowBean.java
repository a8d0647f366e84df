/*
 * Holds the data for one high-end fund cover-flow card as a Serializable bean with a getter and a
 * setter per field and no other logic. The fields cover the name and tags, a yield rate with its
 * period text, the sale state, fund-bar settings, a countdown in seconds and a link. Every field
 * starts as null or false, and the setters store values without checking them.
 */
package com.elveza.android.fund.centralis.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * renaming fields makes instances serialized earlier unreadable.
 */
public class FundHighendCoverFlowBean implements Serializable {
    private String FundCode;
    private String FundName;

    private String Tag;
    private String FundTag;
    private String FundTagSub;
    private String Description;

    private String YieldRate;
    private String PeriodText;

    /**
     * Kept as text; nothing in this class interprets its value.
     */
    private String SellState;
    private boolean IsShowFundBar; //是否显示款项条（true为显示）
    private String FundBarText;
    private String FundBar;        //格式: "0.95"  0-100%
    private String EndTime;        //倒计时(秒)

    private String LinkText;
    /**
     * Stores the FundHomeMoreLinkItem reference exactly as given by the setter.
     */
    private FundHomeMoreLinkItem Link;

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String value) {
        FundCode = value;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String value) {
        FundName = value;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String value) {
        Tag = value;
    }

    public String getFundTag() {
        return FundTag;
    }

    public void setFundTag(String value) {
        FundTag = value;
    }

    public String getFundTagSub() {
        return FundTagSub;
    }

    public void setFundTagSub(String value) {
        FundTagSub = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        Description = value;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(String value) {
        YieldRate = value;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(String value) {
        PeriodText = value;
    }

    public String getSellState() {
        return SellState;
    }

    public void setSellState(String value) {
        SellState = value;
    }

    /**
     * The getter name repeats the field's Is prefix, so JavaBeans introspection reports a property
     * named isShowFundBar rather than showFundBar.
     */
    public boolean isIsShowFundBar() {
        return IsShowFundBar;
    }

    public void setIsShowFundBar(boolean value) {
        IsShowFundBar = value;
    }

    public String getFundBarText() {
        return FundBarText;
    }

    public void setFundBarText(String value) {
        FundBarText = value;
    }

    public String getFundBar() {
        return FundBar;
    }

    public void setFundBar(String value) {
        FundBar = value;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String value) {
        EndTime = value;
    }

    public String getLinkText() {
        return LinkText;
    }

    public void setLinkText(String value) {
        LinkText = value;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem Link) {
        this.Link = Link;
    }

}
