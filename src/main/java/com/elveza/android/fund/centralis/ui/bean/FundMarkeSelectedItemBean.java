/*
 * Holds one selected-market entry: title, subtitle, a yield rate with its period label, a tip with
 * its colour, a type code and a link. It implements Serializable, and every field except the link
 * is a string, so values pass through exactly as received with no parsing.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundMarkeSelectedItemBean implements Serializable {
    private FundHomeMoreLinkItem Link;
    /**
     * IsTipText is stored as a String here, while FundMarketBigDataItemBean and
     * FundMarketChildPageFundBigdataItem keep a field of the same name as a boolean, so code that
     * copies values between them has to convert.
     */
    private String IsTipText;
    private String ClType;
    private String Tip;
    private String TipColor;
    private String Title;
    private String SubTitle;
    private String YieldRate;
    private String PeriodText;
    /**
     * Read and written through getSylText and setSylText like the other fields; nothing in this
     * class ties it to YieldRate.
     */
    private String SylText;

    public String getIsTipText() {
        return IsTipText;
    }

    public void setIsTipText(String isTipText) {
        IsTipText = isTipText;
    }

    public String getClType() {
        return ClType;
    }

    public void setClType(String clType) {
        ClType = clType;
    }

    public String getTip() {
        return Tip;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    public String getTipColor() {
        return TipColor;
    }

    public void setTipColor(String tipColor) {
        TipColor = tipColor;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(String yieldRate) {
        YieldRate = yieldRate;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(String periodText) {
        PeriodText = periodText;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    public String getSylText() {
        return SylText;
    }

    public void setSylText(String sylText) {
        SylText = sylText;
    }
}
