/*
 * Holds one new-user product card: fund code and name, yield rate, period, days, invest and
 * purchase text, module code, titles and a link item. Each field is read and written only through
 * a paired getter and setter that store and return the value exactly as given, with no checks.
 * Every field except ModuldType is null until it is set. Numbers such as the yield rate and day
 * count are kept as strings, so parsing and formatting are left to the code that displays them.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * Description:新用户优选
 *
 */
public class FundNewUserProductsBean implements Serializable {
	/**
	 * The only primitive field, so it reads 0 until setModuldType runs; the accessors keep the
	 * spelling "Moduld".
	 */
	private int ModuldType;// 类型

	private String FundCode;
	private String FundName;
	private String YieldRate;
	private String PeriodText;
	private String Days;
	private String InvestText;
	private String PurchaseValue;
	private String PurchaseText;
	private String ModuleCode;
	private String Title;
	private String SubTitle;
	/**
	 * The only non-String field: serializing this bean fails if a non-null Link is not itself
	 * Serializable.
	 */
	private FundHomeMoreLinkItem Link;

	public int getModuldType() {
		return ModuldType;
	}

	public void setModuldType(int moduldType) {
		ModuldType = moduldType;
	}

	public String getFundCode() {
		return FundCode;
	}

	public void setFundCode(String FundCode) {
		this.FundCode = FundCode;
	}

	public String getFundName() {
		return FundName;
	}

	public void setFundName(String FundName) {
		this.FundName = FundName;
	}

	public String getYieldRate() {
		return YieldRate;
	}

	public void setYieldRate(String YieldRate) {
		this.YieldRate = YieldRate;
	}

	public String getPeriodText() {
		return PeriodText;
	}

	public void setPeriodText(String PeriodText) {
		this.PeriodText = PeriodText;
	}

	public String getDays() {
		return Days;
	}

	public void setDays(String Days) {
		this.Days = Days;
	}

	public String getInvestText() {
		return InvestText;
	}

	public void setInvestText(String InvestText) {
		this.InvestText = InvestText;
	}

	public String getPurchaseValue() {
		return PurchaseValue;
	}

	public void setPurchaseValue(String PurchaseValue) {
		this.PurchaseValue = PurchaseValue;
	}

	public String getPurchaseText() {
		return PurchaseText;
	}

	public void setPurchaseText(String PurchaseText) {
		this.PurchaseText = PurchaseText;
	}

	public String getModuleCode() {
		return ModuleCode;
	}

	public void setModuleCode(String ModuleCode) {
		this.ModuleCode = ModuleCode;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String SubTitle) {
		this.SubTitle = SubTitle;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem Link) {
		this.Link = Link;
	}

}
