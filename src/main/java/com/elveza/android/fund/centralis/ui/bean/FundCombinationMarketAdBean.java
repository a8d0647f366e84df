/*
 * Holds the data for one combination ad card as text fields plus a link item and a list of
 * yield-rate entries, read and written only through its getters and setters. No field is checked
 * or converted: yield rate, follow-buy count, composite score and period come in and go out as
 * strings, so any caller that needs a number must parse them and allow for null. The list and link
 * setters keep the reference they are given, so later changes to that list show through the
 * getter. Default serialization writes every field, so a non-null link or yield-rate entry must
 * itself be serializable.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundYieldRateBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming a field changes it and stops older serialized copies from being read back.
 */
public class FundCombinationMarketAdBean implements Serializable {

    private String Tag;
    private String SubAccountNo;
    private String Title;
    private String PoretoliosName;
    private String YieldRate;
    private String Period;
    private String PeriodText;
    private String Description;
    private String ImageUrl;
    private String FollowBuyCount;
    private String CompositeScore;
    private String PassportId;
    private String ManagePerson;
    private String Color;
    private FundHomeMoreLinkItem Link;

    /**
     * Declared as ArrayList rather than List, so setter callers must pass that concrete type;
     * ArrayList itself is Serializable.
     */
    private ArrayList<FundYieldRateBean> YieldRateList;

    public void setYieldRateList(final ArrayList<FundYieldRateBean> yieldRateList) {
        YieldRateList = yieldRateList;
    }
    public ArrayList<FundYieldRateBean> getYieldRateList() {
        return YieldRateList;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(final String Tag) {
        this.Tag = Tag;
    }

    public String getSubAccountNo() {
        return SubAccountNo;
    }

    public void setSubAccountNo(final String SubAccountNo) {
        this.SubAccountNo = SubAccountNo;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(final String Title) {
        this.Title = Title;
    }

    public String getPoretoliosName() {
        return PoretoliosName;
    }

    public void setPoretoliosName(final String PoretoliosName) {
        this.PoretoliosName = PoretoliosName;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(final String YieldRate) {
        this.YieldRate = YieldRate;
    }

    public String getPeriod() {
        return Period;
    }

    public void setPeriod(final String Period) {
        this.Period = Period;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(final String PeriodText) {
        this.PeriodText = PeriodText;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(final String Description) {
        this.Description = Description;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(final String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getFollowBuyCount() {
        return FollowBuyCount;
    }

    public void setFollowBuyCount(final String FollowBuyCount) {
        this.FollowBuyCount = FollowBuyCount;
    }

    public String getCompositeScore() {
        return CompositeScore;
    }

    public void setCompositeScore(final String CompositeScore) {
        this.CompositeScore = CompositeScore;
    }

    public String getPassportId() {
        return PassportId;
    }

    public void setPassportId(final String PassportId) {
        this.PassportId = PassportId;
    }

    public String getManagePerson() {
        return ManagePerson;
    }

    public void setManagePerson(final String ManagePerson) {
        this.ManagePerson = ManagePerson;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(final String Color) {
        this.Color = Color;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(final FundHomeMoreLinkItem Link) {
        this.Link = Link;
    }

}
