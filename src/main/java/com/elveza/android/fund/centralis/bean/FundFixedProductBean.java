/*
 * Holds one product entry: fund identity, yield rate and several display texts, a progress-bar
 * flag, module and title strings, tags, a login marker and a link. Values pass through setters and
 * getters unchanged, with three exceptions. getYieldRateColor derives a color resource from
 * YieldRate, getIsLogin turns null into an empty string, and IsProgressBar has two getter/setter
 * pairs.
 */
package com.elveza.android.fund.centralis.bean;

import android.support.annotation.ColorRes;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;
import java.util.List;

public class FundFixedProductBean implements Serializable {
    /**
     * Primitive int, so it reads 0 until setModuldType is called.
     */
    private int ModuldType;
    private String FundCode;
    private String FundName;
    private String YieldRate;
    private String PeriodText;
    private String TodayPurchaseText;
    private String BearingText;
    private String BxpireText;
    private String SellState;
    private boolean IsProgressBar;
    private String ModuleCode;
    private String Title;
    private String SubTitle;
    /**
     * Returned by reference, and null until set.
     */
    private List<String> Tag;
    private String IsLogin;
    private FundHomeMoreLinkItem Link;

    public int getModuldType() {
        return ModuldType;
    }

    public void setModuldType(int moduldType) {
        this.ModuldType = moduldType;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        this.FundCode = fundCode;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        this.FundName = fundName;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    /**
     * Looked up on every call via DisplayFormatUtil.defaultColorForChange with the current
     * YieldRate. YieldRate may still be null here, because no constructor sets it.
     */
    @ColorRes
    public int getYieldRateColor() {
        return DisplayFormatUtil.defaultColorForChange(YieldRate);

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

    public String getTodayPurchaseText() {
        return TodayPurchaseText;
    }

    public void setTodayPurchaseText(String todayPurchaseText) {
        TodayPurchaseText = todayPurchaseText;
    }

    public String getBearingText() {
        return BearingText;
    }

    public void setBearingText(String bearingText) {
        BearingText = bearingText;
    }

    public String getBxpireText() {
        return BxpireText;
    }

    public void setBxpireText(String bxpireText) {
        BxpireText = bxpireText;
    }

    public String getSellState() {
        return SellState;
    }

    public void setSellState(String sellState) {
        SellState = sellState;
    }

    /**
     * isIsProgressBar/setIsProgressBar and isProgressBar/setProgressBar both read and write the
     * same IsProgressBar field, so a value set through either pair is seen through both.
     */
    public boolean isIsProgressBar() {
        return IsProgressBar;
    }

    public void setIsProgressBar(boolean isProgressBar) {
        IsProgressBar = isProgressBar;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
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

    public List<String> getTag() {
        return Tag;
    }

    public void setTag(List<String> tag) {
        Tag = tag;
    }

    /**
     * Returns "" when IsLogin is null, so callers can call equals or length on the result without
     * a null check. A stored "" and a never-set value look the same.
     */
    public String getIsLogin() {
        if (IsLogin != null) {
            return IsLogin;
        }
        return "";
    }

    public void setIsLogin(String isLogin) {
        IsLogin = isLogin;
    }

    public boolean isProgressBar() {
        return IsProgressBar;
    }

    public void setProgressBar(boolean progressBar) {
        IsProgressBar = progressBar;
    }

    /**
     * Link object as set, returned by reference. It is null until setLink is called.
     */
    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }
}
