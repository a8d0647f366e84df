/*
 * Holds one application record parsed from a JSON object by setListData, with plain getters and
 * setters over string fields. Thirteen keys are read with getString, which throws JSONException
 * when a key is missing, and the remaining four with optString, which returns an empty string
 * instead. Serializable with a fixed serialVersionUID lets instances be serialized, and old
 * serialized forms load only while that id matches the class.
 */
package com.elveza.android.fund.activity.indexpalm.beans;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundIndexPalmCancelBean implements Serializable {
	private static final long serialVersionUID = 145564575687L;

	/**
	 * KEY is the fully qualified class name, held as a constant string.
	 */
	public static final String KEY = FundIndexPalmCancelBean.class.getName();

	private String serialNo;// 交易流水号
	private String appAmount;// 申请金额
	private String AppVol;// 申请份数
	private String appTime;// 申请时间
	private String workday; // 工作日
	private String businType;// 申请类别
	private String bankName;// 银行名称
	private String bankCardNo;// 委托的银行卡号
	private String FundName; //基金名称
	private String appState;// 申请状态
	private String FundCode;// 基金代码
	private String appStateType;  //申请状态类别
	private String businTypeNum;  //业务类别
	/**
	 * This field starts as an empty string rather than null, so it reads "" even before
	 * setListData runs.
	 */
	private String LargeRedemptionFlag="";  //用途标记
	private String reletiveBank;  //关联快捷银行卡
	private String expectedInAccountTime; //赎回到帐时间
	private String PredictedDay;  //预计到账日期

	/**
	 * Fields are set in the order listed. If a getString key is absent, the exception stops
	 * parsing at that point and every later field keeps its earlier value, including the optional
	 * ones. For example, a missing "Workday" leaves workday and the ten fields set after it
	 * unchanged.
	 */
	public void setListData(JSONObject jsonObject) {
		try {
			setSerialNo(jsonObject.getString("SerialNo"));
			setAppAmount(jsonObject.getString("AppAmount"));
			setAppVol(jsonObject.getString("AppVol"));
			setFundName(jsonObject.getString("FundName"));
			setFundCode(jsonObject.getString("FundCode"));
			setAppTime(jsonObject.getString("AppTime"));
			setWorkday(jsonObject.getString("Workday"));
			setBusinType(jsonObject.getString("BusinType"));
			setBankName(jsonObject.getString("BankName"));
			setBankCardNo(jsonObject.getString("BankCardNo"));
			setAppState(jsonObject.getString("AppState"));
			setAppStateType(jsonObject.getString("AppStateType"));
			setBusinTypeNum(jsonObject.getString("BusinTypeNum"));
			// Optional keys: absent ones become "" rather than null. The key expectedInAccountTime
			// is read in lower camel case, unlike the others.
			setReletiveBank(jsonObject.optString("ReletiveBank"));
			setLargeRedemptionFlag(jsonObject.optString("LargeRedemptionFlag"));
			setExpectedInAccountTime(jsonObject.optString("expectedInAccountTime"));
			setPredictedDay(jsonObject.optString("PredictedDay"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getAppAmount() {
		return appAmount;
	}

	public void setAppAmount(String appAmount) {
		this.appAmount = appAmount;
	}

	public String getAppVol() {
		return AppVol;
	}

	public void setAppVol(String appVol) {
		AppVol = appVol;
	}

	public String getAppTime() {
		return appTime;
	}

	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}

	public String getWorkday() {
		return workday;
	}

	public void setWorkday(String workday) {
		this.workday = workday;
	}

	public String getBusinType() {
		return businType;
	}

	public void setBusinType(String businType) {
		this.businType = businType;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getAppState() {
		return appState;
	}

	public void setAppState(String appState) {
		this.appState = appState;
	}

	public String getFundName() {
		return FundName;
	}

	public void setFundName(String fundName) {
		FundName = fundName;
	}

	public String getFundCode() {
		return FundCode;
	}

	public void setFundCode(String fundCode) {
		FundCode = fundCode;
	}

	public String getAppStateType() {
		return appStateType;
	}

	public void setAppStateType(String appStateType) {
		this.appStateType = appStateType;
	}

	public String getBusinTypeNum() {
		return businTypeNum;
	}

	public void setBusinTypeNum(String businTypeNum) {
		this.businTypeNum = businTypeNum;
	}

	public String getReletiveBank() {
		return reletiveBank;
	}

	public void setReletiveBank(String reletiveBank) {
		this.reletiveBank = reletiveBank;
	}

	public String getLargeRedemptionFlag() {
		return LargeRedemptionFlag;
	}

	public void setLargeRedemptionFlag(String largeRedemptionFlag) {
		LargeRedemptionFlag = largeRedemptionFlag;
	}

	public String getExpectedInAccountTime() {
		return expectedInAccountTime;
	}

	public void setExpectedInAccountTime(String expectedInAccountTime) {
		this.expectedInAccountTime = expectedInAccountTime;
	}

	public String getPredictedDay() {
		return PredictedDay;
	}

	public void setPredictedDay(String predictedDay) {
		PredictedDay = predictedDay;
	}

}
