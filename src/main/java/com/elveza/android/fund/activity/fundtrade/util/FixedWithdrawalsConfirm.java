/*
 * Carries ten string fields, each with a plain getter and setter that store and return the value
 * with no checks; being Serializable, an instance can be put into an Intent or Bundle as a
 * serializable extra.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import java.io.Serializable;

/**
 * The result of a cancelled fixed investment as the cancel preview passes it to the result page.
 */
public class FixedWithdrawalsConfirm implements Serializable {
	/**
	 * Every field starts null until its setter runs. No serialVersionUID is declared, so Java
	 * serialization computes one from the class's structure.
	 */
	private String appTime, appVol, bankName, businState, businType, chargeType, fundCode, fundName, targetFuncName, workday;

	public String getAppTime() { return appTime; }
	public void setAppTime(String v) { appTime = v; }
	public String getAppVol() { return appVol; }
	public void setAppVol(String v) { appVol = v; }
	public String getBankName() { return bankName; }
	public void setBankName(String v) { bankName = v; }
	public String getBusinState() { return businState; }
	public void setBusinState(String v) { businState = v; }
	public String getBusinType() { return businType; }
	public void setBusinType(String v) { businType = v; }
	public String getChargeType() { return chargeType; }
	public void setChargeType(String v) { chargeType = v; }
	public String getFundCode() { return fundCode; }
	public void setFundCode(String v) { fundCode = v; }
	public String getFundName() { return fundName; }
	public void setFundName(String v) { fundName = v; }
	public String getTargetFuncName() { return targetFuncName; }
	public void setTargetFuncName(String v) { targetFuncName = v; }
	public String getWorkday() { return workday; }
	public void setWorkday(String v) { workday = v; }
}
