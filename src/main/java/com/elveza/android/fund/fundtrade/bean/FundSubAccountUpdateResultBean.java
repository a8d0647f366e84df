/*
 * Holds the sub-account record returned after an update as mutable fields behind plain getters and
 * setters, with no validation or derived values. Its status values OpenState, ManualReviewState
 * and State are ints that read 0 when unset. Its times are kept as Strings, so any date handling
 * falls to callers.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundSubAccountUpdateResultBean implements Serializable {
    /**
     * A literal copy of the simple class name, so it does not follow a rename of the class. Being
     * static, it is not part of the serialized state.
     */
    public static final String CLASS_NAME = "FundSubAccountUpdateResultBean";
    private String UserId;
    private String LastCloseTime;
    private int OpenState;
    private String SubAccountNoIdea;
    private String CustomizeProperty;
    private String FollowedCustomerNo;
    private String FollowedSubAccountNo;
    /**
     * Property, Style and CustomizeProperty are separate Strings, each null until set.
     */
    private String Property;
    /**
     * ManualReviewState and ManualReviewField are set independently, so nothing here keeps the
     * state int and the field text consistent.
     */
    private int ManualReviewState;
    private String Style;
    private String CreateTime;
    /**
     * The accessors are isEnabled and setEnabled, so the JavaBeans property name is enabled while
     * the field name is IsEnabled. Tools that bind by accessor and tools that bind by field
     * therefore see different names.
     */
    private boolean IsEnabled;
    private int State;
    private String Name;
    /**
     * Name and Alias are independent Strings; neither setter checks for null or empty text.
     */
    private String Alias;
    private String SubAccountNo;
    /**
     * CreateTime, UpdateTime and LastCloseTime are plain Strings, so no ordering between them is
     * enforced.
     */
    private String UpdateTime;
    private String ManualReviewField;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getLastCloseTime() {
        return LastCloseTime;
    }

    public void setLastCloseTime(String lastCloseTime) {
        LastCloseTime = lastCloseTime;
    }

    public int getOpenState() {
        return OpenState;
    }

    public void setOpenState(int openState) {
        OpenState = openState;
    }

    public String getSubAccountNoIdea() {
        return SubAccountNoIdea;
    }

    public void setSubAccountNoIdea(String subAccountNoIdea) {
        SubAccountNoIdea = subAccountNoIdea;
    }

    public String getCustomizeProperty() {
        return CustomizeProperty;
    }

    public void setCustomizeProperty(String customizeProperty) {
        CustomizeProperty = customizeProperty;
    }

    public String getFollowedCustomerNo() {
        return FollowedCustomerNo;
    }

    public void setFollowedCustomerNo(String followedCustomerNo) {
        FollowedCustomerNo = followedCustomerNo;
    }

    public String getFollowedSubAccountNo() {
        return FollowedSubAccountNo;
    }

    public void setFollowedSubAccountNo(String followedSubAccountNo) {
        FollowedSubAccountNo = followedSubAccountNo;
    }

    public String getProperty() {
        return Property;
    }

    public void setProperty(String property) {
        Property = property;
    }

    public int getManualReviewState() {
        return ManualReviewState;
    }

    public void setManualReviewState(int manualReviewState) {
        ManualReviewState = manualReviewState;
    }

    public String getStyle() {
        return Style;
    }

    public void setStyle(String style) {
        Style = style;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public boolean isEnabled() {
        return IsEnabled;
    }

    public void setEnabled(boolean enabled) {
        IsEnabled = enabled;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getSubAccountNo() {
        return SubAccountNo;
    }

    public void setSubAccountNo(String subAccountNo) {
        SubAccountNo = subAccountNo;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getManualReviewField() {
        return ManualReviewField;
    }

    public void setManualReviewField(String manualReviewField) {
        ManualReviewField = manualReviewField;
    }
}
