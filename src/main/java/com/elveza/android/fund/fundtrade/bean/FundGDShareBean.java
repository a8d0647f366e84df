/*
 * Holds one held fund share as returned for display and redemption: fund and bank identity,
 * company, dates, net value, holding and available shares, market value, profit figures,
 * redemption state and tips, and the dates on which redemption is allowed. Almost every value is a
 * String, so numbers and dates arrive as text and are not parsed here; only ShareId and Periods
 * are ints. Several values come in pairs, such as Date with DateForOld and ExpirationDate with
 * ExpirationDateForOld. The allowed redemption window is kept both as a list of
 * FundGDShareDateBean and as separate start and end strings. No method checks or links these
 * fields.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundGDShareBean implements Serializable {
    /**
     * Fund identity; FundCode and FundName are written through setters whose parameters are named
     * code and name.
     */
    private String FundCode;
    private String FundName;
    /**
     * Card number and account number are separate strings, alongside BankName and BankCode below;
     * nothing here ties them to a BankCard.
     */
    private String BankCardNo;
    private String BankAccountNo;
    private String BankName;
    private String BankCode;
    private String FundCompany;
    private String FundCompanyNo;
    private String FirstBuyDate;
    private String FundType;
    private String FundTypeName;
    private String Nav;
    /**
     * Date and DateForOld are two independent strings; setting one leaves the other as it was.
     */
    private String Date;
    private String DateForOld;
    /**
     * Share amounts and money values from here on stay as text exactly as received, so any sum or
     * comparison needs parsing by the caller.
     */
    private String HoldingShare;
    private String AvailableShare;
    private String RefMarketVal;
    private String FloatProfitLoss;
    private String UnAllocatedRevenue;
    private String Annual7D;
    private String UnitAccrual;
    private String FdProfit;
    private String MarketValueNum;
    /**
     * ExpirationDate and ExpirationDateForOld are likewise stored apart and never derived from
     * each other.
     */
    private String ExpirationDate;
    private String ExpirationDateForOld;
    private String ClassName;
    private String RedeemTips;
    /**
     * RedeemStateType holds the state code and RedeemStateTypeName its display text. They are set
     * separately, so keeping them in step is up to the code that fills them.
     */
    private String RedeemStateType;
    private String RedeemStateTypeName;
    private String ExpireAlertTips;
    private String ExceptProfit;
    /**
     * These two strings bound the redemption window but are not computed from AllowRedemptDates.
     */
    private String startAllowRedemptDate;
    private String endAllowRedemptDate;

    /**
     * The int fields ShareId and Periods default to 0 when never set, while the String fields
     * default to null.
     */
    private int ShareId;

    /**
     * List of allowed redemption dates, each holding a date string and a date-with-weekday string;
     * null until set.
     */
    private List<FundGDShareDateBean> AllowRedemptDates;

    private int Periods;

    /**
     * A string, unlike the int ShareId and Periods.
     */
    private String StageId;

    private String AppointmentBegainDate;

    public String getStageId() {

	return StageId;
    }

    public void setStageId(String stageId) {
	StageId = stageId;
    }

    /**
     * Returns the stored list itself, so adding or removing dates through it changes this bean.
     */
    public List<FundGDShareDateBean> getAllowRedemptDates() {
	return AllowRedemptDates;
    }

    public String getBankCode() {
	return BankCode;
    }

    public void setBankCode(String bankCode) {
	BankCode = bankCode;
    }

    public String getFdProfit() {
	return FdProfit;
    }

    public void setFdProfit(String fdProfit) {
	this.FdProfit = fdProfit;
    }

    public String getMarketValueNum() {
	return MarketValueNum;
    }

    public void setMarketValueNum(String marketValueNum) {
	MarketValueNum = marketValueNum;
    }


    public String getExpirationDate() {
	return ExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
	ExpirationDate = expirationDate;
    }

    public String getExpirationDateForOld() {
	return ExpirationDateForOld;
    }

    public void setExpirationDateForOld(String expirationDateForOld) {
	ExpirationDateForOld = expirationDateForOld;
    }

    public String getFirstBuyDate() {
	return FirstBuyDate;
    }

    public void setFirstBuyDate(String firstBuyDate) {
	FirstBuyDate = firstBuyDate;
    }

    public int getPeriods() {
	return Periods;
    }

    public void setPeriods(int periods) {
	Periods = periods;
    }

    public String getClassName() {
	return ClassName;
    }

    public void setClassName(String className) {
	ClassName = className;
    }

    public String getRedeemTips() {
	return RedeemTips;
    }

    public void setRedeemTips(String redeemTips) {
	RedeemTips = redeemTips;
    }

    public String getRedeemStateType() {
	return RedeemStateType;
    }

    public void setRedeemStateType(String redeemStateType) {
	RedeemStateType = redeemStateType;
    }

    public String getRedeemStateTypeName() {
	return RedeemStateTypeName;
    }

    public void setRedeemStateTypeName(String redeemStateTypeName) {
	RedeemStateTypeName = redeemStateTypeName;
    }

    public String getExpireAlertTips() {
	return ExpireAlertTips;
    }

    public void setExpireAlertTips(String expireAlertTips) {
	ExpireAlertTips = expireAlertTips;
    }

    /**
     * Stores the given list without copying; later changes to that list show through
     * getAllowRedemptDates.
     */
    public void setAllowRedemptDates(List<FundGDShareDateBean> allowRedemptDates) {
	AllowRedemptDates = allowRedemptDates;
    }

    public String getStartAllowRedemptDate() {
	return startAllowRedemptDate;
    }

    public void setStartAllowRedemptDate(String startAllowRedemptDate) {
	this.startAllowRedemptDate = startAllowRedemptDate;
    }

    public String getEndAllowRedemptDate() {
	return endAllowRedemptDate;
    }

    public void setEndAllowRedemptDate(String endAllowRedemptDate) {
	this.endAllowRedemptDate = endAllowRedemptDate;
    }

    public String getExceptProfit() {
	return ExceptProfit;
    }

    public void setExceptProfit(String exceptProfit) {
	ExceptProfit = exceptProfit;
    }

    public int getShareId() {
	return ShareId;
    }

    public void setShareId(int shareId) {
	ShareId = shareId;
    }

    public String getFundCode() {
	return FundCode;
    }

    public void setFundCode(String code) {
	FundCode = code;
    }

    public String getFundName() {
	return FundName;
    }

    public void setFundName(String name) {
	FundName = name;
    }

    public String getBankCardNo() {
	return BankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
	BankCardNo = bankCardNo;
    }

    public String getBankAccountNo() {
	return BankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
	BankAccountNo = bankAccountNo;
    }

    public String getBankName() {
	return BankName;
    }

    public void setBankName(String bankName) {
	BankName = bankName;
    }

    public String getFundCompany() {
	return FundCompany;
    }

    public void setFundCompany(String fundCompany) {
	FundCompany = fundCompany;
    }

    public String getFundCompanyNo() {
	return FundCompanyNo;
    }

    public void setFundCompanyNo(String fundCompanyNo) {
	FundCompanyNo = fundCompanyNo;
    }

    public String getFundType() {
	return FundType;
    }

    public void setFundType(String fundType) {
	FundType = fundType;
    }

    public String getFundTypeName() {
	return FundTypeName;
    }

    public void setFundTypeName(String fundTypeName) {
	FundTypeName = fundTypeName;
    }

    public String getNav() {
	return Nav;
    }

    public void setNav(String nav) {
	Nav = nav;
    }

    public String getDate() {
	return Date;
    }

    public void setDate(String date) {
	Date = date;
    }

    public String getDateForOld() {
	return DateForOld;
    }

    /**
     * Takes a parameter named date but writes only DateForOld, leaving Date untouched.
     */
    public void setDateForOld(String date) {
	DateForOld = date;
    }

    public String getHoldingShare() {
	return HoldingShare;
    }

    public void setHoldingShare(String holdingShare) {
	HoldingShare = holdingShare;
    }

    public String getAvailableShare() {
	return AvailableShare;
    }

    public void setAvailableShare(String availableShare) {
	AvailableShare = availableShare;
    }

    public String getRefMarketVal() {
	return RefMarketVal;
    }

    public void setRefMarketVal(String refMarketVal) {
	RefMarketVal = refMarketVal;
    }

    public String getFloatProfitLoss() {
	return FloatProfitLoss;
    }

    public void setFloatProfitLoss(String floatProfitLoss) {
	FloatProfitLoss = floatProfitLoss;
    }

    public String getUnAllocatedRevenue() {
	return UnAllocatedRevenue;
    }

    public void setUnAllocatedRevenue(String unAllocatedRevenue) {
	UnAllocatedRevenue = unAllocatedRevenue;
    }

    public String getAnnual7D() {
	return Annual7D;
    }

    public void setAnnual7D(String annual7d) {
	Annual7D = annual7d;
    }

    public String getUnitAccrual() {
	return UnitAccrual;
    }

    public void setUnitAccrual(String unitAccrual) {
	UnitAccrual = unitAccrual;
    }

    public String getAppointmentBegainDate() {
        return AppointmentBegainDate;
    }

    public void setAppointmentBegainDate(String appointmentBegainDate) {
        this.AppointmentBegainDate = appointmentBegainDate;
    }
}
