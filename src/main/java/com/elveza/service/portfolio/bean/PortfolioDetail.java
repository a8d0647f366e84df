/*
 * Groups a portfolio with its holdings, trend points, labels and pie slices; the getters are
 * renamed, so getTransfer returns hold and getComponent returns pieplot, not PFComponent.
 */
package com.elveza.service.portfolio.bean;

/**
 * 组合 详细信息
 */
public class PortfolioDetail {

	private Portfolio detail; // 组合信息
	private PFTransfer[] hold; // 调仓数据明细
	private PFTendency[] tendency; // 组合的收益率和指数收益率
	private LabelInfo[] label; // 标签
	private PFPieInfo[] pieplot; // 饼图明细
	
	public Portfolio getPortfolio() {
		return detail;
	}

	public PFTransfer[] getTransfer() {
		return hold;
	}

	public PFTendency[] getTendency() {
		return tendency;
	}
	
	public LabelInfo[] getLabel() {
		return label;
	}
	
	public PFPieInfo[] getComponent() {
		return pieplot;
	}
}
