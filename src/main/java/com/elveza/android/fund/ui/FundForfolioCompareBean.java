/*
 * Serializable holder for one compare row: a date, an SE value and three SYL values (A, B, C),
 * each of the last four paired with a related counterpart, all kept as strings, plus an integer
 * trade state.
 */
package com.elveza.android.fund.ui;

import java.io.Serializable;

 /**
 * Fundforfolio组合对比的bean类
 */

public class FundForfolioCompareBean implements Serializable{
	/**
	 * Trade state values; new instances start at STATE_NONE, and setTradeState stores any int
	 * unchanged.
	 */
	public static final int STATE_NONE = 0, STATE_BUY = 1, STATE_SELL = 2;
	/**
	 * The getters and setters pass these strings through without parsing, so null or empty values
	 * stay as given.
	 */
	private String PDATE,SE,SYLA,SYLB,SYLC;
	private String relateSE, relateSYLA, relateSYLB, relateSYLC ;
	private int TradeState=STATE_NONE;
	
	public String getPDATE() {
		return PDATE;
	}
	public void setPDATE(String pDATE) {
		PDATE = pDATE;
	}
	public String getSE() {
		return SE;
	}
	public void setSE(String sE) {
		SE = sE;
	}
	public String getSYLA() {
		return SYLA;
	}
	public void setSYLA(String sYLA) {
		SYLA = sYLA;
	}
	public String getSYLB() {
		return SYLB;
	}
	public void setSYLB(String sYLB) {
		SYLB = sYLB;
	}
	public String getSYLC() {
		return SYLC;
	}
	public void setSYLC(String sYLC) {
		SYLC = sYLC;
	}
	public String getRelateSE() {
		return relateSE;
	}
	public void setRelateSE(String relateSE) {
		this.relateSE = relateSE;
	}
	public String getRelateSYLA() {
		return relateSYLA;
	}
	public void setRelateSYLA(String relateSYLA) {
		this.relateSYLA = relateSYLA;
	}
	public String getRelateSYLB() {
		return relateSYLB;
	}
	public void setRelateSYLB(String relateSYLB) {
		this.relateSYLB = relateSYLB;
	}
	public String getRelateSYLC() {
		return relateSYLC;
	}
	public void setRelateSYLC(String relateSYLC) {
		this.relateSYLC = relateSYLC;
	}
	public int getTradeState() {
		return TradeState;
	}
	public void setTradeState(int state) {
		TradeState = state;
	}
}
