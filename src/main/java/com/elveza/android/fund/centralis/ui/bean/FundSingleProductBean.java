/*
 * Describes a single fund product shown as one home-page module, built on FundHomeModule. It
 * stores the fund code and name, minimum purchase value and text, two rate values plus rate text,
 * fund type and its text, a tag, a description, a yield rate, period text and a link. All of these
 * are strings except the link. Each accessor stores or returns its field unchanged. Every field is
 * null until its setter is called.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

public class FundSingleProductBean extends FundHomeModule {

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

	public String getMinBuy() {
		return MinBuy;
	}

	public void setMinBuy(String minBuy) {
		MinBuy = minBuy;
	}

	public String getMinBuyText() {
		return MinBuyText;
	}

	public void setMinBuyText(String minBuyText) {
		MinBuyText = minBuyText;
	}

	public String getRawRate() {
		return RawRate;
	}

	public void setRawRate(String rawRate) {
		RawRate = rawRate;
	}

	public String getNowRate() {
		return NowRate;
	}

	public void setNowRate(String nowRate) {
		NowRate = nowRate;
	}


	public String getRateText() {
		return RateText;
	}

	public void setRateText(String rateText) {
		RateText = rateText;
	}

	public String getFundType() {
		return FundType;
	}

	public void setFundType(String fundType) {
		FundType = fundType;
	}

	public String getFundTypeText() {
		return FundTypeText;
	}

	public void setFundTypeText(String fundTypeText) {
		FundTypeText = fundTypeText;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getYieldRate() {
		return YieldRate;
	}

	public void setYieldRate(String yieldRate) {
		YieldRate = yieldRate;
	}

	public String getPeriodText() {
		return PeriodText;
	}

	public void setPeriodText(String periodText) {
		PeriodText = periodText;
	}


	/**
	 * The fields are declared after their accessors; this order has no effect in Java.
	 */
	private String FundCode;
	private String FundName;
	private String MinBuy;
	private String MinBuyText;
	private String RawRate;
	private String NowRate;
	private String RateText;
	private String FundType;
	private String FundTypeText;
	private String Tag;
	private String Description;
	private String YieldRate;
	private String PeriodText;
	/**
	 * Unlike the private fields above, this one is protected, so subclasses can read or replace
	 * the link without going through the accessors.
	 */
	protected FundHomeMoreLinkItem Link;

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}

}
