/*
 * One recommended money fund entry: code, name, a seven-day period, a seven-day figure, a market
 * recommendation yield, and flags for display and mutual transfer, plus tip text. Unlike
 * FundCashRechargeBean, its getters return the stored strings unchanged, with no null or date
 * handling.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundCashRecommendBean implements Serializable {
	private String FundCode;// 基金代码
	private String FundName;// 基金名称
	/**
	 * Returned raw by getNavDate, so any "MM-dd" style shortening has to be done by the caller.
	 */
	private String NavDate;// 七日收益区间
	private String Annual7D;// 七日年华涨幅
	private String MarketRecomUnitAccrual;// 市场推荐七日年化
	/**
	 * Plain boolean that defaults to false when never set, so an entry is hidden unless the value
	 * is explicitly true.
	 */
	private boolean Display;// 是否显示
	private boolean IsTrans;// 是否互转
	private String Tips;// 文案提示

	public String getMarketRecomUnitAccrual() {
		return MarketRecomUnitAccrual;
	}

	public void setMarketRecomUnitAccrual(String marketRecomUnitAccrual) {
		MarketRecomUnitAccrual = marketRecomUnitAccrual;
	}

	public String getFundCode() {
		return FundCode;
	}

	public void setFundCode(String fundCode) {
		FundCode = fundCode;
	}

	public String getAnnual7D() {
		return Annual7D;
	}

	public void setAnnual7D(String annual7d) {
		Annual7D = annual7d;
	}

	public boolean isDisplay() {
		return Display;
	}

	public void setDisplay(boolean display) {
		Display = display;
	}

	/**
	 * The accessor pair is isTrans/setTrans, so bean tools see a property named "trans" rather
	 * than IsTrans.
	 */
	public boolean isTrans() {
		return IsTrans;
	}

	public void setTrans(boolean isTrans) {
		IsTrans = isTrans;
	}

	public String getTips() {
		return Tips;
	}

	public void setTips(String tips) {
		Tips = tips;
	}

	public String getFundName() {
		return FundName;
	}

	public void setFundName(String fundName) {
		FundName = fundName;
	}

	public String getNavDate() {
		return NavDate;
	}

	public void setNavDate(String navDate) {
		NavDate = navDate;
	}

}
