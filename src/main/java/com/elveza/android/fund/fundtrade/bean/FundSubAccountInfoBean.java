/*
 * Carries a trading sub-account's latest figures, profile text and follow-related counts as
 * mutable fields, exposed through plain getters and setters that store and return values
 * unchanged. Several measures come in two forms with different types: CompositeScore, ProfitRate
 * and Nav are Strings, while LastCompositeScore, LastProfitRate and LastNav are doubles, so code
 * that compares them has to parse the text side. Primitive fields read 0 or 0.0 when a value was
 * never set, whereas String fields read null. It is Serializable with no declared serial version,
 * so its computed version changes whenever members are added, removed or renamed.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

/**
 * 交易账号最新资产
 */

public class FundSubAccountInfoBean implements Serializable {
    /**
     * Text form of the score. Its counterparts LastCompositeScore and AvgCompositeScore are
     * doubles, so the three cannot be compared without parsing this one.
     */
    private String CompositeScore; //综合评分
    /**
     * Doubles default to 0.0 when unset, so a zero here does not prove a value was supplied.
     */
    private double LastIntervalRate; //最新区间收益率
    private String CustomizeProperty; //自定义属性
    private String SubAccountObjective; //投资目标
    private double LastCompositeScore; //最新综合评分
    /**
     * Typed int here, while FundShareAccountInfo keeps a field of the same name as a String, so
     * copying between the two needs a conversion.
     */
    private int Type;
    private double LastProfitRate; //最新累计收益率
    private String FollowCustomerNo; //跟投客户号
    private String LastCfmDate; //最新确认日期
    /**
     * Stored as free text; this class enforces no format on it.
     */
    private String Evaluation;
    private int FollowBuyCount; //跟投购买人数
    private String SubAccountUserId; //所属主理人的账号ID
    private String SubAccountName; //交易号名称
    private String SubAccountNavDate; //交易号净值日期
    private String SubAccountNavRate; //交易号净值
    private String CfmDate; //确认日期
    /**
     * Numeric counterpart of the String Nav field. The setter stores whatever double it is given,
     * including negative or NaN values.
     */
    private double LastNav; //最新净值
    private String SubAccountProperty; //投资属性
    private String SubAccountNo; //交易号
    private String SubAccountStyle; //投资风格
    private String FollowPassportID; //跟投用户PassportID
    private double AvgCompositeScore; //平均综合评分
    private int OpenFlag; //交易号开放状态
    private String ProfitRate; //累计收益率
    /**
     * Kept as a long, so values beyond the int range fit; it reads 0 when unset.
     */
    private long LatestTransaction; //最新交易日期时间戳
    private String FollowSubAccountName; //跟投交易号名称
    private String Nav; //净值
    private int FollowFans; //跟投粉丝数
    private String PassportID; //交易号所属用户ID
    private String FollowSubAccountNo; //跟投交易号
    private String SubAccountTitle; //交易号简述
    /**
     * Kept as text, unlike LatestTransaction, so the two time values need different parsing.
     */
    private String CreateTime;
    private String LastOpenTime; //开放时间
    /**
     * A double, unlike the String ProfitRate, so the two rate fields are read and formatted
     * differently.
     */
    private double IntervalRate; //区间收益率
    /**
     * An int that reads 0 when never set.
     */
    private int State; //领投状态

    public String getSubAccountUserId() {
        return SubAccountUserId;
    }

    public void setSubAccountUserId(String subAccountUserId) {
        SubAccountUserId = subAccountUserId;
    }

    public String getSubAccountNo() {
        return SubAccountNo;
    }

    public void setSubAccountNo(String subAccountNo) {
        SubAccountNo = subAccountNo;
    }

    /**
     * Returns 0.0 when never set, which a caller cannot distinguish from a real zero value.
     */
    public double getLastNav() {
        return LastNav;
    }

    public void setLastNav(double lastNav) {
        LastNav = lastNav;
    }

    public String getLastCfmDate() {
        return LastCfmDate;
    }

    public void setLastCfmDate(String lastCfmDate) {
        LastCfmDate = lastCfmDate;
    }

    public double getLastProfitRate() {
        return LastProfitRate;
    }

    public void setLastProfitRate(double lastProfitRate) {
        LastProfitRate = lastProfitRate;
    }

    public double getLastCompositeScore() {
        return LastCompositeScore;
    }

    public void setLastCompositeScore(double lastCompositeScore) {
        LastCompositeScore = lastCompositeScore;
    }

    public double getLastIntervalRate() {
        return LastIntervalRate;
    }

    public void setLastIntervalRate(double lastIntervalRate) {
        LastIntervalRate = lastIntervalRate;
    }

    public String getLastOpenTime() {
        return LastOpenTime;
    }

    public void setLastOpenTime(String lastOpenTime) {
        LastOpenTime = lastOpenTime;
    }

    public double getIntervalRate() {
        return IntervalRate;
    }

    public void setIntervalRate(double intervalRate) {
        IntervalRate = intervalRate;
    }

    /**
     * Returns the text value as stored, or null when unset; compare getLastNav, which returns a
     * double.
     */
    public String getNav() {
        return Nav;
    }

    public void setNav(String nav) {
        Nav = nav;
    }

    public String getCfmDate() {
        return CfmDate;
    }

    public void setCfmDate(String cfmDate) {
        CfmDate = cfmDate;
    }

    /**
     * Returns text, while getLastProfitRate returns a double, so callers combining them must parse
     * this value.
     */
    public String getProfitRate() {
        return ProfitRate;
    }

    public void setProfitRate(String profitRate) {
        ProfitRate = profitRate;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public double getAvgCompositeScore() {
        return AvgCompositeScore;
    }

    public void setAvgCompositeScore(double avgCompositeScore) {
        AvgCompositeScore = avgCompositeScore;
    }

    /**
     * Returns the score as text, possibly null, whereas getAvgCompositeScore and
     * getLastCompositeScore return doubles.
     */
    public String getCompositeScore() {
        return CompositeScore;
    }

    public void setCompositeScore(String compositeScore) {
        CompositeScore = compositeScore;
    }

    public String getPassportID() {
        return PassportID;
    }

    public void setPassportID(String passportID) {
        PassportID = passportID;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getFollowSubAccountNo() {
        return FollowSubAccountNo;
    }

    public void setFollowSubAccountNo(String followSubAccountNo) {
        FollowSubAccountNo = followSubAccountNo;
    }

    public String getFollowCustomerNo() {
        return FollowCustomerNo;
    }

    public void setFollowCustomerNo(String followCustomerNo) {
        FollowCustomerNo = followCustomerNo;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSubAccountObjective() {
        return SubAccountObjective;
    }

    public void setSubAccountObjective(String subAccountObjective) {
        SubAccountObjective = subAccountObjective;
    }

    public String getSubAccountProperty() {
        return SubAccountProperty;
    }

    public void setSubAccountProperty(String subAccountProperty) {
        SubAccountProperty = subAccountProperty;
    }

    public String getCustomizeProperty() {
        return CustomizeProperty;
    }

    public void setCustomizeProperty(String customizeProperty) {
        CustomizeProperty = customizeProperty;
    }

    public String getSubAccountStyle() {
        return SubAccountStyle;
    }

    public void setSubAccountStyle(String subAccountStyle) {
        SubAccountStyle = subAccountStyle;
    }

    public String getSubAccountName() {
        return SubAccountName;
    }

    public void setSubAccountName(String subAccountName) {
        SubAccountName = subAccountName;
    }

    /**
     * Returns an int that is 0 when never set, the same type as the OpenFlag in
     * FundShareAccountInfo.
     */
    public int getOpenFlag() {
        return OpenFlag;
    }

    public void setOpenFlag(int openFlag) {
        OpenFlag = openFlag;
    }

    public String getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(String evaluation) {
        Evaluation = evaluation;
    }

    public String getFollowPassportID() {
        return FollowPassportID;
    }

    public void setFollowPassportID(String followPassportID) {
        FollowPassportID = followPassportID;
    }

    /**
     * Returns the raw long; any conversion to a date is left to the caller.
     */
    public long getLatestTransaction() {
        return LatestTransaction;
    }

    public void setLatestTransaction(long latestTransaction) {
        LatestTransaction = latestTransaction;
    }

    /**
     * FollowFans and FollowBuyCount are ints that read 0 when unset.
     */
    public int getFollowFans() {
        return FollowFans;
    }

    public void setFollowFans(int followFans) {
        FollowFans = followFans;
    }

    public int getFollowBuyCount() {
        return FollowBuyCount;
    }

    public void setFollowBuyCount(int followBuyCount) {
        FollowBuyCount = followBuyCount;
    }

    public String getFollowSubAccountName() {
        return FollowSubAccountName;
    }

    public void setFollowSubAccountName(String followSubAccountName) {
        FollowSubAccountName = followSubAccountName;
    }

    public String getSubAccountTitle() {
        return SubAccountTitle;
    }

    public void setSubAccountTitle(String subAccountTitle) {
        SubAccountTitle = subAccountTitle;
    }

    public String getSubAccountNavDate() {
        return SubAccountNavDate;
    }

    public void setSubAccountNavDate(String subAccountNavDate) {
        SubAccountNavDate = subAccountNavDate;
    }

    public String getSubAccountNavRate() {
        return SubAccountNavRate;
    }

    public void setSubAccountNavRate(String subAccountNavRate) {
        SubAccountNavRate = subAccountNavRate;
    }
}
