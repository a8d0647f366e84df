/*
 * Holds the details of a redemption that is waiting for confirmation, copied from a server JSON
 * object into string fields with getters and setters. Every value is kept as text, including
 * Amount and UpperAmount.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import com.elveza.android.fund.util.log.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RedemptionConfirmBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String BankName;
	private String BankCardNo;
	private String BigRedType;
	private String FundName;
	private String FundCode;
	private String Amount;
	private String UpperAmount;
	private String ChargeType;
	private String TipMessageTitle;
	private String TipMessage;

	/**
	 * Logs the whole object first, so a null obj throws NullPointerException before any field is
	 * read. The fields are read in order, and the first missing key throws JSONException. That
	 * field and every later one stay null, while the earlier ones keep their values.
	 */
	public RedemptionConfirmBean(JSONObject obj) {
		Logger.d(obj.toString());
		try {
			setBankName(obj.getString("BankName"));
			setBankCardNo(obj.getString("BankCardNo"));
			setBigRedType(obj.getString("BigRedType"));
			// These two keys start with a lowercase letter, unlike the rest, and JSON keys are
			// case-sensitive, so "FundName" would not match.
			setFundName(obj.getString("fundName"));
			setFundCode(obj.getString("fundCode"));
			setAmount(obj.getString("Amount"));
			setUpperAmount(obj.getString("UpperAmount"));
			setChargeType(obj.getString("ChargeType"));
			setTipMessageTitle(obj.getString("TipMessageTitle"));
			setTipMessage(obj.getString("TipMessage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getBankCardNo() {
		return BankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		BankCardNo = bankCardNo;
	}

	public String getBigRedType() {
		return BigRedType;
	}

	public void setBigRedType(String bigRedType) {
		BigRedType = bigRedType;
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

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getUpperAmount() {
		return UpperAmount;
	}

	public void setUpperAmount(String upperAmount) {
		UpperAmount = upperAmount;
	}

	public String getChargeType() {
		return ChargeType;
	}

	public void setChargeType(String chargeType) {
		ChargeType = chargeType;
	}

	public String getTipMessageTitle() {
		return TipMessageTitle;
	}

	public void setTipMessageTitle(String tipMessageTitle) {
		TipMessageTitle = tipMessageTitle;
	}

	public String getTipMessage() {
		return TipMessage;
	}

	public void setTipMessage(String tipMessage) {
		TipMessage = tipMessage;
	}

	/**
	 * Lists the fields under their capitalized names, including FundName and FundCode, not the
	 * lowercase JSON keys they came from.
	 */
	@Override
	public String toString() {
		return "RedemptionConfirmBean [BankName=" + BankName + ", BankCardNo=" + BankCardNo + ", BigRedType=" + BigRedType + ", FundName=" + FundName
				+ ", FundCode=" + FundCode + ", Amount=" + Amount + ", UpperAmount=" + UpperAmount + ", ChargeType=" + ChargeType + ", TipMessageTitle="
				+ TipMessageTitle + ", TipMessage=" + TipMessage + "]";
	}

}
