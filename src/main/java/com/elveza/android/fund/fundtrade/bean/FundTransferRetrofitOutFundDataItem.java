/*
 * Holds the outgoing-fund side of a transfer as four Strings with plain getters and setters,
 * mirroring the incoming-fund item. The toString method lists them in declaration order.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundTransferRetrofitOutFundDataItem implements Serializable {
	private String FundOutPreDate;
	/**
	 * MinHoldShares and MinSaleShares are text, so any comparison with a share amount must parse
	 * them and handle null.
	 */
	private String MinHoldShares;
	private String MinSaleShares;
	/**
	 * Named like FundNav in the incoming-fund item but held separately.
	 */
	private String FundNav;

	@Override
	public String toString() {
		return "FundTransferRetrofitOutFundDataItem{" +
				"FundOutPreDate='" + FundOutPreDate + '\'' +
				", MinHoldShares='" + MinHoldShares + '\'' +
				", MinSaleShares='" + MinSaleShares + '\'' +
				", FundNav='" + FundNav + '\'' +
				'}';
	}

	public String getFundOutPreDate() {
		return FundOutPreDate;
	}

	public void setFundOutPreDate(String fundOutPreDate) {
		FundOutPreDate = fundOutPreDate;
	}

	public String getMinHoldShares() {
		return MinHoldShares;
	}

	public void setMinHoldShares(String minHoldShares) {
		MinHoldShares = minHoldShares;
	}

	public String getMinSaleShares() {
		return MinSaleShares;
	}

	public void setMinSaleShares(String minSaleShares) {
		MinSaleShares = minSaleShares;
	}

	public String getFundNav() {
		return FundNav;
	}

	public void setFundNav(String fundNav) {
		FundNav = fundNav;
	}
}
