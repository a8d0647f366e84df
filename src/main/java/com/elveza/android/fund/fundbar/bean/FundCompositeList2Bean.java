/*
 * Stores one composite portfolio summary for a customer's sub-account: owner and sub-account ids,
 * style and objective text, property and region label lists, follow links, state flags and
 * performance figures. Almost every field has a getter and setter that pass values through
 * unchanged; the two region label lists have getters only. Numbers such as score, profit rate and
 * nav are held as strings, so callers parse them.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape and
 * adding or removing fields changes it.
 */
public class FundCompositeList2Bean implements Serializable {

    /**
     * Customer number and sub-account number together identify the portfolio this object
     * describes.
     */
    private String customerNo;
    private String subAccountNo;
    private String subAccountName;
    /**
     * Style name and custom property are free text shown beside the portfolio name.
     */
    private String subAccountStyleName;
    private String CustomizeProperty;
    private String subAccountObjective;
    /**
     * Labels for the sub-account's properties, one string per label; may be null when never set.
     */
    private List<String> subAccountPropertyName;
    /**
     * Two label lists with getters and no setters here, so they are set only when the object is
     * built or deserialized.
     */
    private List<String> AregionLabelList;
    private List<String> BregionLabelList;
    private String createTime;
    /**
     * Customer and sub-account pair that this portfolio follows, mirroring customerNo and
     * subAccountNo.
     */
    private String followCustomerNo;
    private String followSubAccountNo;
    /**
     * Integer status code; an unset value is 0.
     */
    private int state;
    /**
     * Integer flag for whether the portfolio is open, 0 when unset.
     */
    private int openFlag;
    /**
     * Spelled passportID with a capital "D", unlike PassportId in the other beans, so it matches a
     * differently named key.
     */
    private String passportID;
    /**
     * Score, interval name, profit rate and nav are all strings, so "12.5%" style values arrive
     * with their formatting intact.
     */
    private String compositeScore;
    private String intervalTypeName;
    private String profitRate;
    /**
     * Date text for the confirmation, kept unparsed.
     */
    private String cfmDateStr;
    private String nav;
    private String intervalRateStr;//互动详情页，基金名字下的折线图上方，排名数据

    /**
     * Only field here starting with a capital letter besides CustomizeProperty, which matters for
     * name-based mapping.
     */
    private String SubAssertStr;

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getSubAccountNo() {
        return subAccountNo;
    }

    public void setSubAccountNo(String subAccountNo) {
        this.subAccountNo = subAccountNo;
    }

    public String getSubAccountName() {
        return subAccountName;
    }

    public void setSubAccountName(String subAccountName) {
        this.subAccountName = subAccountName;
    }

    public String getSubAccountStyleName() {
        return subAccountStyleName;
    }

    public void setSubAccountStyleName(String subAccountStyleName) {
        this.subAccountStyleName = subAccountStyleName;
    }

    public String getCustomizeProperty() {
        return CustomizeProperty;
    }

    public void setCustomizeProperty(String customizeProperty) {
        CustomizeProperty = customizeProperty;
    }

    public String getSubAccountObjective() {
        return subAccountObjective;
    }

    public void setSubAccountObjective(String subAccountObjective) {
        this.subAccountObjective = subAccountObjective;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFollowCustomerNo() {
        return followCustomerNo;
    }

    public void setFollowCustomerNo(String followCustomerNo) {
        this.followCustomerNo = followCustomerNo;
    }

    public String getFollowSubAccountNo() {
        return followSubAccountNo;
    }

    public void setFollowSubAccountNo(String followSubAccountNo) {
        this.followSubAccountNo = followSubAccountNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public String getPassportID() {
        return passportID;
    }

    public void setPassportID(String passportID) {
        this.passportID = passportID;
    }

    public String getCompositeScore() {
        return compositeScore;
    }

    public void setCompositeScore(String compositeScore) {
        this.compositeScore = compositeScore;
    }

    public String getIntervalTypeName() {
        return intervalTypeName;
    }

    public void setIntervalTypeName(String intervalTypeName) {
        this.intervalTypeName = intervalTypeName;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(String profitRate) {
        this.profitRate = profitRate;
    }

    public String getCfmDateStr() {
        return cfmDateStr;
    }

    public void setCfmDateStr(String cfmDateStr) {
        this.cfmDateStr = cfmDateStr;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getIntervalRateStr() {
        return intervalRateStr;
    }

    public void setIntervalRateStr(String intervalRateStr) {
        this.intervalRateStr = intervalRateStr;
    }

    public String getSubAssertStr() {
        return SubAssertStr;
    }

    public void setSubAssertStr(String subAssertStr) {
        SubAssertStr = subAssertStr;
    }

    /**
     * Returns and stores the list reference itself, so changes a caller makes to that list are
     * seen through this object.
     */
    public List<String> getSubAccountPropertyName() {
        return subAccountPropertyName;
    }

    public void setSubAccountPropertyName(List<String> subAccountPropertyName) {
        this.subAccountPropertyName = subAccountPropertyName;
    }

    public List<String> getAregionLabelList() {
        return AregionLabelList;
    }

    public List<String> getBregionLabelList() {
        return BregionLabelList;
    }
}
