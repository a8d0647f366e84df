/*
 * One fund option in a recharge fund list, held as a list by FundCashRechargeData. It is a
 * Serializable holder of plain fields with accessors. Most getters return the stored value as is,
 * but the NavDate and Annual7D getters turn a null into an empty string, and NavDate is also
 * reformatted for display.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public class FundCashRechargeBean implements Serializable {
	/**
	 * Field names keep the upper-case spelling of the keys they mirror, so renaming a field can
	 * change how it is read from or written to external data.
	 */
	private String Code;// 唯一值
	private String FundCode;// 基金代码
	private String FundName;// 基金名称
	private boolean Selected;// 是否选中
	private int FundNav;// 基金万份收益
	private String NavDate;// 收益周期
	private String UnitAccrual;// 七日年化
	private String Annual7D;// 七日kv变量
	private String FundState;// 状态code
	private String FundStateName;// 状态名称
	private boolean CanIn;// 可转入标志
	private boolean EnableDt;// 可支持定投标志

	private boolean CanOut;// 可转出标志
	/**
	 * Stored as an int count of fen per its note, while the redemption limit below is a double, so
	 * the two limits cannot be compared without converting one.
	 */
	private int MinBusinLimit;// 基金起购金额单位为分
	private double MaxBusinLimit;// 基金赎回限额单位为分
	private boolean IsHolding;// 是否持有，true为持有，false为未持有

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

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

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}

	public int getFundNav() {
		return FundNav;
	}

	public void setFundNav(int fundNav) {
		FundNav = fundNav;
	}

	/**
	 * Never returns null: a stored value is reformatted by DisplayFormatUtil from "yyyy-MM-dd" to
	 * "MM-dd", so the year is dropped, and a missing value yields "".
	 */
	public String getNavDate() {
		if (NavDate != null) {
			return DisplayFormatUtil.reformatDate(NavDate, "yyyy-MM-dd", "MM-dd");
		}
		return "";
	}

	public void setNavDate(String navDate) {
		NavDate = navDate;
	}

	public String getUnitAccrual() {
		return UnitAccrual;
	}

	public void setUnitAccrual(String unitAccrual) {
		UnitAccrual = unitAccrual;
	}

	/**
	 * Returns "" instead of null, so callers can show or append the value without a null check.
	 */
	public String getAnnual7D() {
		if (Annual7D == null) {
			return "";
		} else {
			return Annual7D;
		}
	}

	public void setAnnual7D(String annual7d) {
		Annual7D = annual7d;
	}

	public String getFundState() {
		return FundState;
	}

	public void setFundState(String fundState) {
		FundState = fundState;
	}

	public String getFundStateName() {
		return FundStateName;
	}

	public void setFundStateName(String fundStateName) {
		FundStateName = fundStateName;
	}

	public boolean isCanIn() {
		return CanIn;
	}

	public void setCanIn(boolean canIn) {
		CanIn = canIn;
	}

	public boolean isEnableDt() {
		return EnableDt;
	}

	public void setEnableDt(boolean enableDt) {
		EnableDt = enableDt;
	}

	public boolean isCanOut() {
		return CanOut;
	}

	public void setCanOut(boolean canOut) {
		CanOut = canOut;
	}

	public int getMinBusinLimit() {
		return MinBusinLimit;
	}

	public void setMinBusinLimit(int minBusinLimit) {
		MinBusinLimit = minBusinLimit;
	}

	public double getMaxBusinLimit() {
		return MaxBusinLimit;
	}

	public void setMaxBusinLimit(double maxBusinLimit) {
		MaxBusinLimit = maxBusinLimit;
	}

	/**
	 * The accessor pair is named isHolding/setHolding, so bean-style tools see a property called
	 * "holding" rather than the field name IsHolding.
	 */
	public boolean isHolding() {
		return IsHolding;
	}

	public void setHolding(boolean holding) {
		IsHolding = holding;
	}
}
