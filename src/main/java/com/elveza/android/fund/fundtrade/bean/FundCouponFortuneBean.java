/*
 * Describes one coupon offer from a fund company: the company name, a logo image reference in
 * FundCompanyLog, the description text and a jump URL. All four are plain strings that are stored
 * and returned unchanged, with no checks for null or format.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundCouponFortuneBean implements Serializable{
	private String FundCompanyName;//基金公司名称
	private String FundCompanyLog;//基金公司logo图片
	private String FortuneDesc;//优惠券文字描述
	private String FortuneUrl;//优惠券跳转链接
	
	public String getFundCompanyName() {
		return FundCompanyName;
	}
	public void setFundCompanyName(String fundCompanyName) {
		FundCompanyName = fundCompanyName;
	}
	public String getFundCompanyLog() {
		return FundCompanyLog;
	}
	public void setFundCompanyLog(String fundCompanyLog) {
		FundCompanyLog = fundCompanyLog;
	}
	public String getFortuneDesc() {
		return FortuneDesc;
	}
	public void setFortuneDesc(String FortuneDesc) {
		this.FortuneDesc = FortuneDesc;
	}
	public String getFortuneUrl() {
		return FortuneUrl;
	}
	public void setFortuneUrl(String FortuneUrl) {
		this.FortuneUrl = FortuneUrl;
	}
}
