/*
 * Holds a flat set of account and profile values, mostly strings plus one int and three booleans,
 * each with a getter and setter and no validation. Several fields are declared below their
 * accessors, further down the class; Java ignores member order, so these are ordinary instance
 * fields like the rest. No serialVersionUID is declared, so any change to the members changes the
 * computed serial version and breaks reading instances serialized earlier.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import java.io.Serializable;

/**
 * 用户信息
 */

public class MyAssertUserInfo implements Serializable {
    private String CustomerNo;
    private String CustomerName;
    /**
     * The only int field: when never set it reads as 0 rather than null, so a caller cannot tell
     * an absent count from a real zero.
     */
    private int AccLoginTimes;
    private String CertificateType;
    private String CertificateNo;
    private String MobileTel;
    private String ReservedInfo;
    private String LastLoginTime;
    private String OpenTime;
    private String Risk;
    private String RiskName;
    private String RiskSuitableFundType;
    private String SurveyTime;

    public String getCustomerNo() {
        return CustomerNo;
    }

    public void setCustomerNo(String CustomerNo) {
        this.CustomerNo = CustomerNo;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public int getAccLoginTimes() {
        return AccLoginTimes;
    }

    public void setAccLoginTimes(int AccLoginTimes) {
        this.AccLoginTimes = AccLoginTimes;
    }

    public String getCertificateType() {
        return CertificateType;
    }

    public void setCertificateType(String CertificateType) {
        this.CertificateType = CertificateType;
    }

    public String getCertificateNo() {
        return CertificateNo;
    }

    public void setCertificateNo(String CertificateNo) {
        this.CertificateNo = CertificateNo;
    }

    public String getMobileTel() {
        return MobileTel;
    }

    public void setMobileTel(String MobileTel) {
        this.MobileTel = MobileTel;
    }

    public String getReservedInfo() {
        return ReservedInfo;
    }

    public void setReservedInfo(String ReservedInfo) {
        this.ReservedInfo = ReservedInfo;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String LastLoginTime) {
        this.LastLoginTime = LastLoginTime;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String OpenTime) {
        this.OpenTime = OpenTime;
    }

    public String getRisk() {
        return Risk;
    }

    public void setRisk(String Risk) {
        this.Risk = Risk;
    }

    public String getRiskName() {
        return RiskName;
    }

    public void setRiskName(String RiskName) {
        this.RiskName = RiskName;
    }

    public String getRiskSuitableFundType() {
        return RiskSuitableFundType;
    }

    public void setRiskSuitableFundType(String RiskSuitableFundType) {
        this.RiskSuitableFundType = RiskSuitableFundType;
    }

    public String getSurveyTime() {
        return SurveyTime;
    }

    public void setSurveyTime(String SurveyTime) {
        this.SurveyTime = SurveyTime;
    }

    /**
     * The is-prefix is added to a field name that already starts with Is, giving
     * isIsSurveyTimeExpire; code that finds properties by JavaBeans naming sees a property called
     * isSurveyTimeExpire.
     */
    public boolean isIsSurveyTimeExpire() {
        return IsSurveyTimeExpire;
    }

    public void setIsSurveyTimeExpire(boolean IsSurveyTimeExpire) {
        this.IsSurveyTimeExpire = IsSurveyTimeExpire;
    }

    /**
     * Like the other two booleans here, this defaults to false when never set, so false also
     * covers the case where no value was supplied.
     */
    private boolean IsSurveyTimeExpire;

    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String CurrentTime) {
        this.CurrentTime = CurrentTime;
    }

    /**
     * Kept as a string like the other time fields; nothing in this class parses or compares it.
     */
    private String CurrentTime;


    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String OpenId) {
        this.OpenId = OpenId;
    }

    private String OpenId;

    public boolean isIsMobileBound() {
        return IsMobileBound;
    }

    public void setIsMobileBound(boolean IsMobileBound) {
        this.IsMobileBound = IsMobileBound;
    }

    private boolean IsMobileBound;

    public String getPassportID() {
        return PassportID;
    }

    public void setPassportID(String PassportID) {
        this.PassportID = PassportID;
    }
    /**
     * PassportID and IsBindingPassport are independent fields; setting one never updates the
     * other.
     */
    private String PassportID;

    public boolean isIsBindingPassport() {
        return IsBindingPassport;
    }

    public void setIsBindingPassport(boolean IsBindingPassport) {
        this.IsBindingPassport = IsBindingPassport;
    }
    private boolean IsBindingPassport;


}
