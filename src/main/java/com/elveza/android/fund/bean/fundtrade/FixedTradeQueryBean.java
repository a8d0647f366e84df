/*
 * Copies eleven keys of one fixed-term trade row into string fields via parse, then serves them
 * read-only to the detail page. There are no setters, so parse is the only way to fill a bean, and
 * before it runs every getter returns null.
 */
package com.elveza.android.fund.bean.fundtrade;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One row of the fixed-term trade query (存款, 取款 or 预约取款), read from a "datas" object; the
 * detail page shows it whole.
 */
public class FixedTradeQueryBean implements Serializable {
	/**
	 * An explicit serialVersionUID means Java serialization does not derive one from the class
	 * shape, so adding a field does not by itself break reading earlier streams.
	 */
	private static final long serialVersionUID = 1L;

	private String applyTime;
	private String workday;
	private String businessType;
	private String fundCode;
	private String fundName;
	private String bankCard;
	private String redeemFlag;
	private String applyMoney;
	private String tradeState;
	private String confirmTime;
	private String remark;

	/** Missing fields become "" (optString). */
	public void parse(JSONObject json) {
		// Several fields use names unlike their keys: AppTime to applyTime, BusinType to
		// businessType, RedemptionFlag to redeemFlag, AppAmount to applyMoney, State to
		// tradeState. Renaming either side must keep this mapping.
		applyTime = json.optString("AppTime");
		workday = json.optString("Workday");
		businessType = json.optString("BusinType");
		fundCode = json.optString("FundCode");
		fundName = json.optString("FundName");
		// BankCard is taken as one ready string, unlike the revoke beans, which join BankName and
		// BankCardNo themselves.
		bankCard = json.optString("BankCard");
		redeemFlag = json.optString("RedemptionFlag");
		applyMoney = json.optString("AppAmount");
		tradeState = json.optString("State");
		confirmTime = json.optString("ConfirmTime");
		remark = json.optString("Remark");
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getWorkday() {
		return workday;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getFundCode() {
		return fundCode;
	}

	public String getFundName() {
		return fundName;
	}

	public String getBankCard() {
		return bankCard;
	}

	public String getRedeemFlag() {
		return redeemFlag;
	}

	public String getApplyMoney() {
		return applyMoney;
	}

	public String getTradeState() {
		return tradeState;
	}

	public String getConfirmTime() {
		return confirmTime;
	}

	public String getRemark() {
		return remark;
	}
}
