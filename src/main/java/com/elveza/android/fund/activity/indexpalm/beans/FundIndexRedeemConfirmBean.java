/*
 * Carries the confirmation details of a 定期宝 withdrawal request. setConfirmData fills most fields
 * in one pass: the serial number comes from the cancel bean passed in, and the rest come from JSON
 * keys via optString, which returns an empty string for a missing key. appMount, bankCode,
 * dividendMethod and bankName are not set there and stay null until their own setters are called.
 * KEY holds the class name for use as a lookup key.
 */
package com.elveza.android.fund.activity.indexpalm.beans;

import java.io.Serializable;

import org.json.JSONObject;

public class FundIndexRedeemConfirmBean implements Serializable{

	private static final long serialVersionUID = 456498L;
	public static final String KEY=FundIndexRedeemConfirmBean.class.getName();
	
	private String serialNo ;//申请单号
	private String appTime ;//委托时间
	private String businType ;//业务类型
	/**
	 * A fixed label with no setter, the same for every instance.
	 */
	private final String businFlag = "定期宝取款";
	private String businState ;//业务状态
	private String bankCardNo ;//银行账号
	private String bankCode ;//银行代码
	private String Workday ;//下一工作日
	private String appVol ;//申请份额
	private String fundCode ;//基金代码
	private String appMount;//申请金额
	private String targetFundCode;//目标基金代码
	private String chargeType;//收费方式
	private String targetFuncName;//目标基金名称
	private String dividendMethod;//分红方式
	private String fundName;
	private String bankName;
	
	/**
	 * fund must be non-null because its serial number is read first. The JSON keys are
	 * case-sensitive and are matched exactly as written, so a server key spelled differently
	 * leaves the field empty.
	 */
	public void setConfirmData(JSONObject jsonObject, FundIndexPalmCancelBean fund){
		setSerialNo(fund.getSerialNo());
		setAppTime(jsonObject.optString("AppTime"));
		// Business type is read from key "ChargeType" with a capital C, a different key from the
		// "chargeType" read into chargeType below, so the two fields can hold different values.
		setBusinType(jsonObject.optString("ChargeType"));
		setBusinState(jsonObject.optString("AppState"));
		// The next working day is read from the key "AppWordDay" as spelled.
		setWorkday(jsonObject.optString("AppWordDay"));
		setAppVol(jsonObject.optString("appVol"));
		setFundCode(jsonObject.optString("FundCode"));
		setTargetFundCode(jsonObject.optString("targetFundCode"));
		setChargeType(jsonObject.optString("chargeType"));
		setFundName(jsonObject.optString("FundName"));
		setTargetFuncName(jsonObject.optString("targetFuncName"));
		// The card number is taken from the "ReletiveBank" key; bankCode and bankName are not
		// filled by this method.
		setBankCardNo(jsonObject.optString("ReletiveBank"));
	}
	
	
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public String getAppTime() {
		return appTime;
	}
	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}
	public String getBusinType() {
		return businType;
	}
	public void setBusinType(String businType) {
		this.businType = businType;
	}
	public String getBusinState() {
		return businState;
	}
	public void setBusinState(String businState) {
		this.businState = businState;
	}
	public String getBankCardNo() {
		return bankCardNo;
	}
	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getWorkday() {
		return Workday;
	}
	public void setWorkday(String workday) {
		// Writes the capitalised field Workday, which getWorkday reads back.
		Workday = workday;
	}
	public String getAppVol() {
		return appVol;
	}
	public void setAppVol(String appVol) {
		this.appVol = appVol;
	}
	public String getFundCode() {
		return fundCode;
	}


	public String getAppMount() {
		return appMount;
	}


	public void setAppMount(String appMount) {
		this.appMount = appMount;
	}

	
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getTargetFundCode() {
		return targetFundCode;
	}

	public void setTargetFundCode(String objFundCode) {
		this.targetFundCode = objFundCode;
	}

	public String getChargeType() {
		return chargeType;
	}
	
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getTargetFuncName() {
		return targetFuncName;
	}

	public void setTargetFuncName(String targetFuncName) {
		this.targetFuncName = targetFuncName;
	}

	public String getDividendMethod() {
		return dividendMethod;
	}

	public void setDividendMethod(String dividendMethod) {
		this.dividendMethod = dividendMethod;
	}

	public String getFundName() {
		return fundName;
	}
	public void setFundName(String fundName) {
		this.fundName = fundName;
	}


	public String getBankName() {
		return bankName;
	}
	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
