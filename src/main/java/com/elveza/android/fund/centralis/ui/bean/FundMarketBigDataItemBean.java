/*
 * Holds one entry of the big-data market list: a code, titles with a subtitle colour, a yield rate
 * with its period text, a tip with its colour and flag, a type code and a link. The class only
 * stores these values and adds no checks.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * As a Serializable class, its field names and types make up its serialized form, so renaming or
 * retyping a field changes what stored or passed instances contain.
 */
public class FundMarketBigDataItemBean implements Serializable {
    private String Code;
    private String Title;
    private String SubTitle;
    private String SubColor;
    private String YieldRate;
    private String PeriodText;
    private String TipColor;
    private String Tip;
    /**
     * A primitive boolean, so it is false until set and can never be null.
     */
    private boolean IsTipText;
    private FundHomeMoreLinkItem Link;
    private String ClType;


    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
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

    public String getTipColor() {
        return TipColor;
    }

    public void setTipColor(String tipColor) {
        TipColor = tipColor;
    }

    public String getTip() {
        return Tip;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    /**
     * By the JavaBeans convention, isTipText and setTipText expose this field as a property named
     * tipText, not isTipText.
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

    public String getClType() {
        return ClType;
    }

    public void setClType(String clType) {
        ClType = clType;
    }
}
