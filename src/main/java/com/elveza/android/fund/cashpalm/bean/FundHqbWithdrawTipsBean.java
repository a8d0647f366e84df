/*
 * Four withdrawal tip texts: an ordinary and a quick withdrawal tip, each with a matching profit
 * tip. These are plain strings with accessors; choosing which pair to show is left to the caller.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundHqbWithdrawTipsBean implements Serializable {

	private String OrdinaryWithdrawTip;
	private String QuickWithdrawTip;
	private String OrdinaryWithdrawProfitTip;
	private String QuickWithdrawProfitTip;

	public String getOrdinaryWithdrawTip() {
		return OrdinaryWithdrawTip;
	}

	public void setOrdinaryWithdrawTip(String ordinaryWithdrawTip) {
		OrdinaryWithdrawTip = ordinaryWithdrawTip;
	}

	public String getQuickWithdrawTip() {
		return QuickWithdrawTip;
	}

	public void setQuickWithdrawTip(String quickWithdrawTip) {
		QuickWithdrawTip = quickWithdrawTip;
	}

	public String getOrdinaryWithdrawProfitTip() {
		return OrdinaryWithdrawProfitTip;
	}

	public void setOrdinaryWithdrawProfitTip(String ordinaryWithdrawProfitTip) {
		OrdinaryWithdrawProfitTip = ordinaryWithdrawProfitTip;
	}

	public String getQuickWithdrawProfitTip() {
		return QuickWithdrawProfitTip;
	}

	public void setQuickWithdrawProfitTip(String quickWithdrawProfitTip) {
		QuickWithdrawProfitTip = quickWithdrawProfitTip;
	}

}
