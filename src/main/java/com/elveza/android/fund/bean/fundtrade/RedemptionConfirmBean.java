/*
 * Holds the details shown when confirming a fund redemption: bank and card, fund name and code,
 * amounts, charge type, and a tip title and message. The constructor logs the raw JSON through
 * FundLogger.debug, then copies each key through the setters in a fixed order. The rest of the
 * class is plain getters, setters and toString.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

import com.elveza.android.fund.util.log.FundLogger;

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
	
	public RedemptionConfirmBean(JSONObject json) {
		FundLogger.debug(json.toString());
		// getString throws on the first missing key, and the catch stops parsing there. Fields
		// read before that key are set and the rest stay null. For example, with no "ChargeType",
		// BankName through UpperAmount are filled while ChargeType, TipMessageTitle and TipMessage
		// stay null. No exception reaches the caller.
		try {
			setBankName(json.getString("BankName"));
			setBankCardNo(json.getString("BankCardNo"));
			setBigRedType(json.getString("BigRedType"));
			// These two keys are read in lower camel case, unlike the field names and the other
			// keys.
			setFundName(json.getString("fundName"));
			setFundCode(json.getString("fundCode"));
			setAmount(json.getString("Amount"));
			setUpperAmount(json.getString("UpperAmount"));
			setChargeType(json.getString("ChargeType"));
			setTipMessageTitle(json.getString("TipMessageTitle"));
			setTipMessage(json.getString("TipMessage"));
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

	@Override
	public String toString() {
		return "RedemptionConfirmBean [BankName=" + BankName
				+ ", BankCardNo=" + BankCardNo + ", BigRedType=" + BigRedType
				+ ", FundName=" + FundName + ", FundCode=" + FundCode
				+ ", Amount=" + Amount + ", UpperAmount=" + UpperAmount
				+ ", ChargeType=" + ChargeType + ", TipMessageTitle=" + TipMessageTitle 
				+ ", TipMessage=" + TipMessage +"]";
	}
	
	
}
