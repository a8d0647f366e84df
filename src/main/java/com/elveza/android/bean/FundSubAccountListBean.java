/*
 * Carries one sub-account's fields as a Serializable bean, with a getter and a setter for each
 * field except one that has only a getter. Nothing here checks or converts values, so times and
 * amounts stay as the strings they were given.
 */
package com.elveza.android.bean;

import java.io.Serializable;

public class FundSubAccountListBean implements Serializable {
    /**
     * The field names keep their capitalized form, and each setter assigns its field directly.
     */
    private String CustomerNo;
    private String SubAccountNo;
    private String SubAccountName;
    private String SubAccountAlias;
    private String SubAccountStyle;
    private String SubAccountProperty;
    private String SubAccountObjective;
    private String CreateTime;
    /**
     * This follow pair holds a second customer number and sub-account number, and each is set
     * separately from the account's own pair.
     */
    private String FollowCustomerNo;
    private String FollowSubAccountNo;
    /**
     * State and OpenFlag are ints, so they read 0 until they are set.
     */
    private int State;
    private int OpenFlag;
    private String LastOpenTime;
	private String PassportID;
	/**
	 * AssetValue has no setter in this class, so here only default Java serialization or
	 * reflection can fill it.
	 */
	private String AssetValue;
	
	/**
	 * Returns null unless the field was filled by deserialization or reflection.
	 */
	public String getAssetValue() {
		return AssetValue;
	}
	public String getCustomerNo() {
        return CustomerNo;
    }
    public void setCustomerNo( String customerNo ) {
        CustomerNo = customerNo;
    }
    public String getSubAccountNo() {
        return SubAccountNo;
    }
    public void setSubAccountNo( String subAccountNo ) {
        SubAccountNo = subAccountNo;
    }
    public String getSubAccountName() {
        return SubAccountName;
    }
    public void setSubAccountName( String subAccountName ) {
        SubAccountName = subAccountName;
    }
    public String getSubAccountAlias() {
        return SubAccountAlias;
    }
    public void setSubAccountAlias( String subAccountAlias ) {
        SubAccountAlias = subAccountAlias;
    }
    public String getSubAccountStyle() {
        return SubAccountStyle;
    }
    public void setSubAccountStyle( String subAccountStyle ) {
        SubAccountStyle = subAccountStyle;
    }
    public String getSubAccountProperty() {
        return SubAccountProperty;
    }
    public void setSubAccountProperty( String subAccountProperty ) {
        SubAccountProperty = subAccountProperty;
    }
    public String getSubAccountObjective() {
        return SubAccountObjective;
    }
    public void setSubAccountObjective( String subAccountObjective ) {
        SubAccountObjective = subAccountObjective;
    }
    public String getCreateTime() {
        return CreateTime;
    }
    public void setCreateTime( String createTime ) {
        CreateTime = createTime;
    }
    public String getFollowCustomerNo() {
        return FollowCustomerNo;
    }
    public void setFollowCustomerNo( String followCustomerNo ) {
        FollowCustomerNo = followCustomerNo;
    }
    public String getFollowSubAccountNo() {
        return FollowSubAccountNo;
    }
    public void setFollowSubAccountNo( String followSubAccountNo ) {
        FollowSubAccountNo = followSubAccountNo;
    }
    public int getState() {
        return State;
    }
    public void setState( int state ) {
        State = state;
    }
    public int getOpenFlag() {
        return OpenFlag;
    }
    public void setOpenFlag( int openFlag ) {
        OpenFlag = openFlag;
    }
    public String getLastOpenTime() {
        return LastOpenTime;
    }
    public void setLastOpenTime( String lastOpenTime ) {
        LastOpenTime = lastOpenTime;
    }
    public String getPassportID() {
        return PassportID;
    }
    /**
     * Stores the given ID as it is, null included, with no check.
     */
    public void setPassportID(String passportID) {
        PassportID = passportID;
    }
}
