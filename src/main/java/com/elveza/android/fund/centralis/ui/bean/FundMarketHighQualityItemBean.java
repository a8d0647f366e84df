/*
 * Carries one featured fund: code, name, yield text, period text, description, tag array, jump
 * link and a list of FundYieldRateBean. The accessors hand back the stored references as they are.
 * Serializing the item also needs the link, the list implementation and each FundYieldRateBean to
 * be Serializable.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundYieldRateBean;

import java.io.Serializable;
import java.util.List;

/**
 * 精品基金item
 * 
 */
public class FundMarketHighQualityItemBean implements Serializable {

	
	private String FundCode;// 基金代码
	private String FundName;// 基金名称
	private String YieldRate;// 收益率
	private String PeriodText;// 周期
	private String Description;// 描述
	/**
	 * getTag returns this same array, not a copy, so a caller that writes into it changes the
	 * bean's tags too.
	 */
	private String[] Tag;// 基金标签
	private FundHomeMoreLinkItem Link;// 跳转链接
	/**
	 * Separate from the single YieldRate string. Setting one does not update the other.
	 */
	private List<FundYieldRateBean> YieldRateList;
	public String getFundName() {
		return FundName;
	}
	
	public void setFundName(String fundName) {
		FundName = fundName;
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
	
	/**
	 * The parameter is spelled peroidText, but it still assigns PeriodText.
	 */
	public void setPeriodText(String peroidText) {
		PeriodText = peroidText;
	}
	
	public String getDescription() {
		return Description;
	}
	
	public void setDescription(String description) {
		Description = description;
	}
	
	public String[] getTag() {
		return Tag;
	}
	
	public void setTag(String[] tag) {
		Tag = tag;
	}
	
	public FundHomeMoreLinkItem getLink() {
		return Link;
	}
	
	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}
	
	public String getFundCode() {
		return FundCode;
	}
	
	public void setFundCode(String fundCode) {
		FundCode = fundCode;
	}

	public List<FundYieldRateBean> getYieldRateList() {
		return YieldRateList;
	}

	public void setYieldRateList(List<FundYieldRateBean> yieldRateList) {
		YieldRateList = yieldRateList;
	}
	
	
}
