package com.elveza.service.portfolio.bean;

/**
 * 用于 管理组合(自己创建的组合) 的 图表的数据
 */
public class PFTendency {
	/**
	 * Dates and rates stay as strings with no setters. Any ordering or parsing of YYYYMMDD happens
	 * in the caller.
	 */
	private String yk_date; // 日期;YYYYMMDD
	private String totalRate; // 组合收益率
	private String indexRate; // 指数收益率 比如上证综合指数
	private String indexRate2; // 指数收益率 比如沪深300

	public String getYk_date() {
		return yk_date;
	}

	public String getTotalRate() {
		return totalRate;
	}

	public String getIndexRate() {
		return indexRate;
	}
	
	public String getIndexRate2() {
		return indexRate2;
	}
}
