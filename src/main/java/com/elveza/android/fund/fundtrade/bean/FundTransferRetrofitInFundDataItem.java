/*
 * Holds the incoming-fund side of a transfer as four Strings with plain getters and setters. The
 * toString method renders them in declaration order.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundTransferRetrofitInFundDataItem implements Serializable {
	private String FundInPreDate;
	/**
	 * MinBusinLimit and MaxBuyDay are text, so numeric checks against them require parsing first.
	 */
	private String MinBusinLimit;
	private String MaxBuyDay;
	private String FundNav;

	/**
	 * Null fields print as 'null' inside quotes.
	 */
	@Override
	public String toString() {
		return "FundTransferRetrofitInFundDataItem{" +
				"FundInPreDate='" + FundInPreDate + '\'' +
				", MinBusinLimit='" + MinBusinLimit + '\'' +
				", MaxBuyDay='" + MaxBuyDay + '\'' +
				", FundNav='" + FundNav + '\'' +
				'}';
	}

	public String getFundInPreDate() {
		return FundInPreDate;
	}

	public void setFundInPreDate(String fundInPreDate) {
		FundInPreDate = fundInPreDate;
	}

	public String getMinBusinLimit() {
		return MinBusinLimit;
	}

	public void setMinBusinLimit(String minBusinLimit) {
		MinBusinLimit = minBusinLimit;
	}

	public String getMaxBuyDay() {
		return MaxBuyDay;
	}

	public void setMaxBuyDay(String maxBuyDay) {
		MaxBuyDay = maxBuyDay;
	}

	public String getFundNav() {
		return FundNav;
	}

	public void setFundNav(String fundNav) {
		FundNav = fundNav;
	}
}
