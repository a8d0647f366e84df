/*
 * Holds the summary for a grouped fund account. It carries the conditional-trade amount and
 * profit, a flag for whether that profit is a day figure, and a flag for whether there is a
 * conditional-trade group to show. It also holds the base group's total assets and profit and the
 * list of FundGroupInfo groups. Amounts and profits are strings, so formatting and any arithmetic
 * happen in the code that reads them.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundGroupBean implements Serializable {
	/**
	 * 拥有分组的前提下,条件交易金额
	 * <p>
	 * 基金条件交易的金额，包含待确认和可以用来撤单的金额
	 */
	private String ConditionTradeAmount;
	/**
	 * 拥有分组的前提下,条件盈亏
	 */
	private String ConditionTradeProfit;
	/**
	 * 拥有分组的前提下,是否是当日盈亏
	 */
	private boolean ConditionTradeToOrYesDayProfit;
	/**
	 * 是否有条件交易分组需要显示
	 */
	private boolean HasConditionTrade;
	/**
	 * 基础分组总资产 包含年金险总资产
	 * <p>
	 * 基金总资产=基金总市值+赎回资金
	 */
	private String BaseAccountAmount;
	/**
	 * 分组列表
	 */
	private List<FundGroupInfo> ListGroup;
	/**
	 * 基础分组总盈亏
	 */
	private String YesterDayProfit;

	public String getConditionTradeAmount() {
		return ConditionTradeAmount;
	}

	public void setConditionTradeAmount(String conditionTradeAmount) {
		this.ConditionTradeAmount = conditionTradeAmount;
	}

	public String getConditionTradeProfit() {
		return ConditionTradeProfit;
	}

	public void setConditionTradeProfit(String conditionTradeProfit) {
		this.ConditionTradeProfit = conditionTradeProfit;
	}

	public boolean isConditionTradeToOrYesDayProfit() {
		return ConditionTradeToOrYesDayProfit;
	}

	public void setConditionTradeToOrYesDayProfit(boolean conditionTradeToOrYesDayProfit) {
		this.ConditionTradeToOrYesDayProfit = conditionTradeToOrYesDayProfit;
	}

	/**
	 * Per the field comments, the ConditionTrade values are meaningful only when this flag is
	 * true; nothing here enforces that.
	 */
	public boolean isHasConditionTrade() {
		return HasConditionTrade;
	}

	public void setHasConditionTrade(boolean hasConditionTrade) {
		this.HasConditionTrade = hasConditionTrade;
	}

	public String getBaseAccountAmount() {
		return BaseAccountAmount;
	}

	public void setBaseAccountAmount(String baseAccountAmount) {
		this.BaseAccountAmount = baseAccountAmount;
	}

	/**
	 * Returns the stored list itself, which is null until setListGroup is called because the field
	 * has no initial value.
	 */
	public List<FundGroupInfo> getListGroup() {
		return ListGroup;
	}

	public void setListGroup(List<FundGroupInfo> listGroup) {
		this.ListGroup = listGroup;
	}

	public String getYesterDayProfit() {
		return YesterDayProfit;
	}

	public void setYesterDayProfit(String yesterDayProfit) {
		this.YesterDayProfit = yesterDayProfit;
	}

}
