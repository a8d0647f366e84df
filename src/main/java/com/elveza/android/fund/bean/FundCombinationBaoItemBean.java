/*
 * Serializable record for one item in a combination list, holding display texts, image addresses,
 * a yield rate both as a single string and as a list of FundYieldRateBean, a nested link and
 * several identifiers. Every accessor reads or writes its field directly, with no copying,
 * defaulting or validation. Number-like values such as the yield rate, follow-buy count and
 * composite score are kept as Strings, so any parsing or formatting happens in the caller. Field
 * names are capitalized, so the lowercase setter parameters never shadow them and the setters
 * assign without this.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundCombinationBaoItemBean implements Serializable {
    private String Description;
    private String Tag;
    private String TrendImg;
    /**
     * TrendImg and TrendImgNew are separate fields; neither getter falls back to the other when
     * its own value is null.
     */
    private String TrendImgNew;
    private String Period;
    private String PeriodText;
    private String HeaderImgPath;
    private String FundCode;
    private String FundName;
    /**
     * YieldRate and YieldRateList are not derived from each other; setting one leaves the other as
     * it was.
     */
    private String YieldRate;
    private String PoretoliosName;
    private String CreatePerson;
    /**
     * Link may be null when none was set, so callers should check it before reading the link
     * target.
     */
    private FundHomeMoreLinkItem Link;
    private String SubAccountNo;
    private String ImageUrl;
    /**
     * Kept as a String, so a count of 1200 arrives as "1200" and is never checked here to be
     * numeric.
     */
    private String FollowBuyCount;
    private String CompositeScore;
    private String PassportId;
    private String ManagePerson;
    private String Title;
    private String UserV;
    /**
     * The list reference itself is stored and returned, so changes a caller makes to the returned
     * list are seen by every other holder of this bean.
     */
    private ArrayList<FundYieldRateBean> YieldRateList;

    public ArrayList<FundYieldRateBean> getYieldRateList() {
        return YieldRateList;
    }

    public void setYieldRateList(ArrayList<FundYieldRateBean> yieldRateList) {
        YieldRateList = yieldRateList;
    }

    public String getTrendImgNew() {
        return TrendImgNew;
    }

    public void setTrendImgNew(String trendImgNew) {
        TrendImgNew = trendImgNew;
    }

    public String getUserV() {
        return UserV;
    }

    public void setUserV(String userV) {
        UserV = userV;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTrendImg() {
        return TrendImg;
    }

    public void setTrendImg(String trendImg) {
        TrendImg = trendImg;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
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


    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getPeriod() {
        return Period;
    }

    public void setPeriod(String period) {
        Period = period;
    }

    public String getHeaderImgPath() {
        return HeaderImgPath;
    }

    public void setHeaderImgPath(String headerImgPath) {
        HeaderImgPath = headerImgPath;
    }

    public String getPoretoliosName() {
        return PoretoliosName;
    }

    public void setPoretoliosName(String poretoliosName) {
        PoretoliosName = poretoliosName;
    }

    public String getCreatePerson() {
        return CreatePerson;
    }

    public void setCreatePerson(String createPerson) {
        CreatePerson = createPerson;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    public String getSubAccountNo() {
        return SubAccountNo;
    }

    public void setSubAccountNo(String subAccountNo) {
        SubAccountNo = subAccountNo;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getFollowBuyCount() {
        return FollowBuyCount;
    }

    public void setFollowBuyCount(String followBuyCount) {
        FollowBuyCount = followBuyCount;
    }

    public String getCompositeScore() {
        return CompositeScore;
    }

    public void setCompositeScore(String compositeScore) {
        CompositeScore = compositeScore;
    }

    public String getPassportId() {
        return PassportId;
    }

    public void setPassportId(String passportId) {
        PassportId = passportId;
    }

    public String getManagePerson() {
        return ManagePerson;
    }

    public void setManagePerson(String managePerson) {
        ManagePerson = managePerson;
    }
}
