/*
 * Holds one fund's rate record: codes, names, minimum subscription, rate strings, trade date, net
 * value, period and yield. The JSON constructor copies fields from a reply object using fixed
 * upper-case keys, while the no-argument constructor leaves every field for the setters. Pinyin
 * and type are never read from JSON, so they stay null unless set directly.
 */
package com.elveza.android.fund.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金费率组
 * 
 * 
 */
public class FundRateInfo {
	private String fundCode;
	private String shortName;
	private String pinyin;
	private String type;
	private int minSubscription;
	private String rate;
	private String sourceRate;
	private String tradeDate;
	private String netValue;
	private String periodType;
	private String periodName;
	private String yield;
	private String recordId;

	public FundRateInfo() {

	}

	/**
	 * Reads the keys in a fixed order inside one try block. The first missing key or wrong type
	 * throws JSONException, which is printed and swallowed. Fields read before that point keep
	 * their values, and every later field stays null, or 0 for the minimum subscription. The
	 * object is still built, so the caller gets no signal of a partial parse.
	 */
	public FundRateInfo(JSONObject json) {
		try {
			setRecordId(json.getString("_id"));
			setFundCode(json.getString("FCODE"));
			setShortName(json.getString("SHORTNAME"));
			// This is the only field read as a number. Every other value is kept as the reply's
			// string, so rate, net value and yield must be parsed by whoever uses them.
			setMinSubscription(json.getInt("MINSG"));
			setRate(json.getString("RATE"));
			setSourceRate(json.getString("SOURCERATE"));
			setTradeDate(json.getString("FSRQ"));
			setNetValue(json.getString("DWJZ"));
			setPeriodType(json.getString("PERIODTYPE"));
			setPeriodName(json.getString("PERIODNAME"));
			setYield(json.getString("SYL"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMinSubscription() {
		return minSubscription;
	}

	public void setMinSubscription(int minSubscription) {
		this.minSubscription = minSubscription;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getSourceRate() {
		return sourceRate;
	}

	public void setSourceRate(String sourceRate) {
		this.sourceRate = sourceRate;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getNetValue() {
		return netValue;
	}

	public void setNetValue(String netValue) {
		this.netValue = netValue;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getPeriodName() {
		return periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public String getYield() {
		return yield;
	}

	public void setYield(String yield) {
		this.yield = yield;
	}

}
