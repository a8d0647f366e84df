package com.elveza.service.portfolio.bean;

/**
 * 收益率、成交率接口
 *
 */
public class RateAndConcernData {
	/**
	 * 组合ID
	 */
	public String zjzh;
	/**
	 * 组合名称
	 */
	public String zhuheName;
	/**
	 * 总收益率
	 */
	public String ykRate;
	/**
	 * 当天收益率
	 */
	public String ykRateDay;
	/**
	 * 关注数
	 */
	public String concerned;
	/**
	 * 成交率
	 */
	public String winCntRate;
}
