/*
 * Holds one horizontal card: fund code and name, a tag array, a description, a yield rate, a
 * period text, link text and a link item. The yield rate is stored as a String, so it is shown as
 * text, and parsing is left to callers. Every field defaults to null.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * 基金广场首页－横向文字和图片．单项数据
 */
public class FundSquareHorizItemBean implements Serializable {

	/**
	 * 基金代码
	 */
	private String FundCode;
	/**
	 * 基金名称
	 */
	private String FundName;

	/**
	 * An array with no default. A card without tags leaves it null rather than empty, so readers
	 * should check it before iterating.
	 */
	private String[] Tag;

	/**
	 * 投资类型描述
	 */
	private String Description;
	/**
	 * 年化收益率
	 */
	private String YieldRate;
	/**
	 * 起投期限
	 */
	private String PeriodText;
	/**
	 * 链接描述
	 */
	private String LinkText;
	/**
	 * 链接地址
	 */
	private FundHomeMoreLinkItem Link;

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

	public String[] getTag() {
		return Tag;
	}

	public void setTag(String[] tag) {
		Tag = tag;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * Returns the stored text unchanged, with no numeric formatting applied here.
	 */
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

	public String getLinkText() {
		return LinkText;
	}

	public void setLinkText(String linkText) {
		LinkText = linkText;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}
}
