/*
 * Combines an outgoing-fund item and an incoming-fund item with rule results, tip texts and a
 * total into one mutable object. Its toString nests the two items' own toString output.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundTransferRetrofitDataBean implements Serializable {
	/**
	 * Both item fields are null until set, so callers must check them before reading nested
	 * values.
	 */
	private FundTransferRetrofitOutFundDataItem TranOutFund;
	private FundTransferRetrofitInFundDataItem TranInFund;
	/**
	 * RuleResult1 and RuleResult2 are independent Strings, and nothing here links them.
	 */
	private String RuleResult1;
	private String RuleResult2;
	private String TipMessage;
	private String InFundMaxDayTipMessage;
	/**
	 * Kept as text like the other values here, and null until set.
	 */
	private String CashBagTotal;

	public String getCashBagTotal() {
		return CashBagTotal;
	}

	public void setCashBagTotal(String cashBagTotal) {
		CashBagTotal = cashBagTotal;
	}

	/**
	 * Concatenation prints a null item as null and otherwise calls its toString, so changing an
	 * item's format changes this output too.
	 */
	@Override
	public String toString() {
		return "FundTransferRetrofitDataBean{" +
				"TranOutFund=" + TranOutFund +
				", TranInFund=" + TranInFund +
				", RuleResult1='" + RuleResult1 + '\'' +
				", RuleResult2='" + RuleResult2 + '\'' +
				", TipMessage='" + TipMessage + '\'' +
				", InFundMaxDayTipMessage='" + InFundMaxDayTipMessage + '\'' +
				", CashBagTotal='" + CashBagTotal + '\'' +
				'}';
	}

	public FundTransferRetrofitOutFundDataItem getTranOutFund() {
		return TranOutFund;
	}

	public void setTranOutFund(FundTransferRetrofitOutFundDataItem tranOutFund) {
		TranOutFund = tranOutFund;
	}

	public FundTransferRetrofitInFundDataItem getTranInFund() {
		return TranInFund;
	}

	public void setTranInFund(FundTransferRetrofitInFundDataItem tranInFund) {
		TranInFund = tranInFund;
	}

	public String getRuleResult1() {
		return RuleResult1;
	}

	public void setRuleResult1(String ruleResult1) {
		RuleResult1 = ruleResult1;
	}

	public String getRuleResult2() {
		return RuleResult2;
	}

	public void setRuleResult2(String ruleResult2) {
		RuleResult2 = ruleResult2;
	}

	public String getTipMessage() {
		return TipMessage;
	}

	public void setTipMessage(String tipMessage) {
		TipMessage = tipMessage;
	}

	public String getInFundMaxDayTipMessage() {
		return InFundMaxDayTipMessage;
	}

	public void setInFundMaxDayTipMessage(String inFundMaxDayTipMessage) {
		InFundMaxDayTipMessage = inFundMaxDayTipMessage;
	}
}
