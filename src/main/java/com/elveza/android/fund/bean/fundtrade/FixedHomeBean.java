/*
 * Carries one fund entry read from a JSON object, with every value kept as a string. The
 * constructor passes the object's text to FundLogger.debug and then copies eight keys through the
 * matching setters. The remaining fields are filled only by their setters and stay null until
 * then. Field names start with a capital letter and match the keys read in the constructor.
 */
package com.elveza.android.fund.bean.fundtrade;

import com.elveza.android.fund.util.log.FundLogger;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 定投宝每个基金的基本信息
 */
public class FixedHomeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Neither this field nor the next five, through BankCardNo, is read by the constructor. They
	 * stay null until their setters are called.
	 */
	private String ApplySheetserialNo;// 申请单号
	private String ApplyAmount;// 申请金额
	private String BankAccountNo;// 账号
	private String BankName;// 银行名称
	private String BankCode;// 银行代码
	private String BankCardNo;// 银行卡号
	private String FundCode;// 基金代码
	private String FundName;// 基金名称
	/**
	 * AppOrderState, AppOrderResult, BusinType, ShareId and TransactionDate are likewise filled
	 * only by their setters.
	 */
	private String AppOrderState;
	private String AppOrderResult;
	private String BusinType;// 交易类型
	private String ShareId;// 份额分配协议编号
	private String TransactionDate;// 业务交易日期
	private String AvailVol;// 可用份额
	private String TotalVol;// 钱包总资产
	/**
	 * ExpireField, StateColor and NextExpiredDate are read by the constructor; CreateTime, MinSh
	 * and MinHold are not.
	 */
	private String ExpireField;
	private String StateColor;
	private String NextExpiredDate;
	private String CreateTime;
	private String DrawAccountDate;
	private String MinSh;
	private String MinHold;

	/**
	 * json must not be null. json.toString() is called before any key is read, so a null argument
	 * throws NullPointerException and no field is set.
	 */
	public FixedHomeBean(JSONObject json) {
		FundLogger.debug(json.toString());
		// optString returns an empty string for a missing key instead of throwing. An absent key
		// therefore leaves the field as "" rather than null.
		setFundCode(json.optString("FundCode"));
		setFundName(json.optString("FundName"));
		// AvailVol and TotalVol stay as text, so any numeric use must parse them and handle an
		// empty value.
		setAvailVol(json.optString("AvailVol"));
		setTotalVol(json.optString("TotalVol"));
		setExpireField(json.optString("ExpireField"));
		setStateColor(json.optString("StateColor"));
		setNextExpiredDate(json.optString("NextExpiredDate"));
		setDrawAccountDate(json.optString("DrawAccountDate"));
	}

	public String getApplySheetserialNo() {
		return ApplySheetserialNo;
	}

	public void setApplySheetserialNo(String applySheetserialNo) {
		ApplySheetserialNo = applySheetserialNo;
	}

	public String getApplyAmount() {
		return ApplyAmount;
	}

	public void setApplyAmount(String applyAmount) {
		ApplyAmount = applyAmount;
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

	public String getBankCode() {
		return BankCode;
	}

	public void setBankCode(String bankCode) {
		BankCode = bankCode;
	}

	public String getBankCardNo() {
		return BankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		BankCardNo = bankCardNo;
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

	public String getAppOrderState() {
		return AppOrderState;
	}

	public void setAppOrderState(String appOrderState) {
		AppOrderState = appOrderState;
	}

	public String getAppOrderResult() {
		return AppOrderResult;
	}

	public void setAppOrderResult(String appOrderResult) {
		AppOrderResult = appOrderResult;
	}

	public String getBusinType() {
		return BusinType;
	}

	public void setBusinType(String businType) {
		BusinType = businType;
	}

	public String getShareId() {
		return ShareId;
	}

	public void setShareId(String shareId) {
		ShareId = shareId;
	}

	public String getTransactionDate() {
		return TransactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		TransactionDate = transactionDate;
	}

	public String getAvailVol() {
		return AvailVol;
	}

	public void setAvailVol(String availVol) {
		AvailVol = availVol;
	}

	public String getTotalVol() {
		return TotalVol;
	}

	public void setTotalVol(String totalVol) {
		TotalVol = totalVol;
	}

	public String getExpireField() {
		return ExpireField;
	}

	public void setExpireField(String expireField) {
		ExpireField = expireField;
	}

	public String getStateColor() {
		return StateColor;
	}

	public void setStateColor(String stateColor) {
		StateColor = stateColor;
	}

	public String getNextExpiredDate() {
		return NextExpiredDate;
	}

	public void setNextExpiredDate(String nextExpiredDate) {
		NextExpiredDate = nextExpiredDate;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getDrawAccountDate() {
		return DrawAccountDate;
	}

	public void setDrawAccountDate(String drawAccountDate) {
		DrawAccountDate = drawAccountDate;
	}

	public String getMinSh() {
		return MinSh;
	}

	public void setMinSh(String minSh) {
		MinSh = minSh;
	}

	public String getMinHold() {
		return MinHold;
	}

	public void setMinHold(String minHold) {
		MinHold = minHold;
	}

}
