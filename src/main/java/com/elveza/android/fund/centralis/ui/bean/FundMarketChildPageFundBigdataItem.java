/*
 * Holds one entry of a child-page big-data list: a display-unit mark, a type code, titles with a
 * subtitle colour, a yield rate and period text, a tip with its colour and flag, and a link. Its
 * fields mirror FundMarketBigDataItemBean, with ShowunitMark in place of Code, and it does nothing
 * beyond storing them.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundMarketChildPageFundBigdataItem implements Serializable {
    /**
     * Only stored and returned; nothing in this class interprets it.
     */
    private String ShowunitMark;
    private String ClType;
    private String Title;
    private String SubTitle;
    private String SubColor;
    private String YieldRate;
    private String PeriodText;
    private String Tip;
    private String TipColor;
    /**
     * Primitive, so false by default and never null; the tip string and its colour can be null
     * independently of this flag.
     */
    private boolean IsTipText;
    private FundHomeMoreLinkItem Link;


    public String getShowunitMark() {
        return ShowunitMark;
    }

    public void setShowunitMark(String showunitMark) {
        ShowunitMark = showunitMark;
    }

    public String getClType() {
        return ClType;
    }

    public void setClType(String clType) {
        ClType = clType;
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

    public String getSubColor() {
        return SubColor;
    }

    public void setSubColor(String subColor) {
        SubColor = subColor;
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

    /**
     * The JavaBeans property name for this pair is tipText, because boolean getters drop the is
     * prefix.
     */
    public boolean isTipText() {
        return IsTipText;
    }

    public void setTipText(boolean tipText) {
        IsTipText = tipText;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }
}
