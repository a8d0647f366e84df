/*
 * Carries one column account's display and share data, plain fields with getters and setters and
 * no logic. The account fields (title, id, type, passport id, account name) sit beside the
 * latest-article fields (title, create time, formatted time) and the counters, all held as
 * received.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * 基金圈-理财号里定义的基金经理的对象
 */
public class FundCFHColumnBean implements Serializable {

    /**
     * Title, id and type identify the account; CFHId is a string while CFHType is an int.
     */
    private String Title;
    private String CFHId;
    /**
     * Has a getter but no setter in this class, so it is filled only by whatever builds or
     * deserializes the object.
     */
    private int CFHType;
    /**
     * 订阅数
     */
    private String SubscribeCount;
    /**
     * Title, subtitle and link used together when the account is shared; all three are held as
     * strings without checks.
     */
    private String ShareUrl;
    private String ShareTitle;
    private String ShareSubTitle;
    /**
     * Time text kept apart from RecentArticleCreateTime, so the two can hold differently formatted
     * values for the same article.
     */
    private String RecentArticleTimeStr;
    /**
     * Account link to the user passport id, kept as a string.
     */
    private String PassportId;
    private String AccountName;
    /**
     * 基金权益
     */
    private boolean CFHFundRights;
    /**
     * 文章阅读数
     */
    private String ReadCount;
    /**
     * 文章数量
     */
    private String ArticleCount;
    /**
     * 最新文章标题
     */
    private String RecentArticleTitle;
    /**
     * 最新文章发布时间
     */
    private String RecentArticleCreateTime;

    public int getCFHType() {
        return CFHType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getCFHId() {
        return CFHId;
    }

    public void setCFHId(String CFHId) {
        this.CFHId = CFHId;
    }

    /**
     * Returned as a string, so numeric display or sorting needs parsing first.
     */
    public String getSubscribeCount() {
        return SubscribeCount;
    }

    public void setSubscribeCount(String SubscribeCount) {
        this.SubscribeCount = SubscribeCount;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String ShareTitle) {
        this.ShareTitle = ShareTitle;
    }

    public String getShareSubTitle() {
        return ShareSubTitle;
    }

    public void setShareSubTitle(String ShareSubTitle) {
        this.ShareSubTitle = ShareSubTitle;
    }

    public String getRecentArticleTimeStr() {
        return RecentArticleTimeStr;
    }

    public void setRecentArticleTimeStr(String RecentArticleTimeStr) {
        this.RecentArticleTimeStr = RecentArticleTimeStr;
    }

    public String getPassportId() {
        return PassportId;
    }

    public void setPassportId(String PassportId) {
        this.PassportId = PassportId;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    /**
     * Boolean flag that stays false unless set, so an absent value reads as no fund rights.
     */
    public boolean isCFHFundRights() {
        return CFHFundRights;
    }

    public void setCFHFundRights(boolean CFHFundRights) {
        this.CFHFundRights = CFHFundRights;
    }

    /**
     * Read and article counts are strings like the subscribe count, not numbers.
     */
    public String getReadCount() {
        return ReadCount;
    }

    public void setReadCount(String ReadCount) {
        this.ReadCount = ReadCount;
    }

    public String getArticleCount() {
        return ArticleCount;
    }

    public void setArticleCount(String ArticleCount) {
        this.ArticleCount = ArticleCount;
    }

    public String getRecentArticleTitle() {
        return RecentArticleTitle;
    }

    public void setRecentArticleTitle(String RecentArticleTitle) {
        this.RecentArticleTitle = RecentArticleTitle;
    }

    public String getRecentArticleCreateTime() {
        return RecentArticleCreateTime;
    }

    public void setRecentArticleCreateTime(String RecentArticleCreateTime) {
        this.RecentArticleCreateTime = RecentArticleCreateTime;
    }


}
