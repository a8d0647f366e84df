/*
 * Holds one fund position built from a JSON object in the constructor, and exposes its values
 * through getters and setters. Each key is read with an opt method, so missing keys never throw:
 * strings become "", numbers default to 0 and flags to false. The four amounts are passed through
 * Formattion.upValueFormatText and stored as strings rather than doubles.
 */
package com.elveza.android.fund.activity.indexpalm.beans;

import com.elveza.android.fund.util.Formattion;

import java.io.Serializable;

import org.json.JSONObject;

public class FundIndexPalmFundBean implements Serializable {
	/**
	 * The fixed id must match the class for earlier serialized instances to load.
	 */
	private static final long serialVersionUID = 14564686L;

	public static final String KEY = FundIndexPalmFundBean.class.getName();

	private String fundCode;
	private String fundName;// 基金名称
	private String nav;// 单位净值
	private String navdate;// 单位净值日期
	private String marketValue;// 最新市值
	private String profitValue;// 最新收益
	private String availableVol;// 可用基金数量
	private String totalVol;// 总基金数量
	private String allowBusin;// 允许业务
	private boolean enableSg;// 申购
	private boolean enableRg;// 认购
	private boolean enableDt;// 定投
	private boolean enableSh;// 赎回
	private String bankName;
	private String bankCardNo;
	private String bankCode;
	private String shareId;

	/**
	 * jsonObject must not be null. Values go through the setters, so any logic added to a setter
	 * also runs during construction.
	 */
	public FundIndexPalmFundBean(JSONObject jsonObject) {
		setFundCode(jsonObject.optString("FundCode"));
		setFundName(jsonObject.optString("FundName"));
		setNav(jsonObject.optString("Nav"));
		setNavdate(jsonObject.optString("Navdate"));
		// optDouble returns 0 when MarketValue is absent or not numeric, so the formatter always
		// receives a number. Appending "" turns its result into a String, whatever type
		// upValueFormatText returns. The same pattern is used for the three amounts that follow.
		setMarketValue(Formattion.upValueFormatText(jsonObject
				.optDouble("MarketValue",0)) + "");
		setProfitValue(Formattion.upValueFormatText(jsonObject
				.optDouble("ProfitValue",0)) + "");
		setAvailableVol(Formattion.upValueFormatText(jsonObject
				.optDouble("AvailableVol",0)) + "");
		setTotalVol(Formattion.upValueFormatText(jsonObject
				.optDouble("TotalVol",0)) + "");
		setAllowBusin(jsonObject.optString("AllowBusin"));
		
		// optBoolean gives false for a missing key, so an absent flag reads as off; the same holds
		// for the next three flags.
		setEnableSg(jsonObject.optBoolean("EnableSg"));
		
		setEnableRg(jsonObject.optBoolean("EnableRg"));
		
		setEnableDt(jsonObject.optBoolean("EnableDt"));
		
		setEnableSh(jsonObject.optBoolean("EnableSh"));
		
		// The bank fields and ShareId stay "" when the keys are absent.
		setBankName(jsonObject.optString("BankName"));
	
		setBankCardNo(jsonObject
				.optString("BankCardNo"));
		
		setBankCode(jsonObject
				.optString("BankCode"));
		setShareId(jsonObject
				.optString("ShareId"));
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public String getNav() {
		return nav;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public String getNavdate() {
		return navdate;
	}

	public void setNavdate(String navdate) {
		this.navdate = navdate;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public String getProfitValue() {
		return profitValue;
	}

	public void setProfitValue(String profitValue) {
		this.profitValue = profitValue;
	}

	public String getAvailableVol() {
		return availableVol;
	}

	public void setAvailableVol(String availableVol) {
		this.availableVol = availableVol;
	}

	public String getTotalVol() {
		return totalVol;
	}

	public void setTotalVol(String totalVol) {
		this.totalVol = totalVol;
	}

	public String getAllowBusin() {
		return allowBusin;
	}

	public void setAllowBusin(String allowBusin) {
		this.allowBusin = allowBusin;
	}

	public boolean isEnableSg() {
		return enableSg;
	}

	public void setEnableSg(boolean enableSg) {
		this.enableSg = enableSg;
	}

	public boolean isEnableRg() {
		return enableRg;
	}

	public void setEnableRg(boolean enableRg) {
		this.enableRg = enableRg;
	}

	public boolean isEnableDt() {
		return enableDt;
	}

	public void setEnableDt(boolean enableDt) {
		this.enableDt = enableDt;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public boolean isEnableSh() {
		return enableSh;
	}

	public void setEnableSh(boolean enableSh) {
		this.enableSh = enableSh;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

}
