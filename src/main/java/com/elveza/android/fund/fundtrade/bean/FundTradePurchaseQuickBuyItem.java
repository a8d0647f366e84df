/*
 * Holds one recommended fund row: a code, a short name, a set of String values named SYL_*, and a
 * BUY flag, each with a plain getter and setter. The toString method renders them as one line.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundTradePurchaseQuickBuyItem implements Serializable {

	private String FCODE;
	private String SHORTNAME;
	/**
	 * All SYL_* values are Strings stored as given and null when unset, so numeric use needs
	 * parsing and a null check.
	 */
	private String SYL_Y;
	private String SYL_3Y;
	private String SYL_6Y;
	private String SYL_1N;
	private String SYL_2N;
	private String SYL_3N;
	private String SYL_JN;
	private String SYL_LN;
	/**
	 * Defaults to false when never set.
	 */
	private boolean BUY;
	private String SYL_Z;

	public String getFCODE() {
		return FCODE;
	}

	public void setFCODE(String FCODE) {
		this.FCODE = FCODE;
	}

	public String getSHORTNAME() {
		return SHORTNAME;
	}

	public void setSHORTNAME(String SHORTNAME) {
		this.SHORTNAME = SHORTNAME;
	}

	public String getSYL_Y() {
		return SYL_Y;
	}

	public void setSYL_Y(String SYL_Y) {
		this.SYL_Y = SYL_Y;
	}

	public String getSYL_3Y() {
		return SYL_3Y;
	}

	public void setSYL_3Y(String SYL_3Y) {
		this.SYL_3Y = SYL_3Y;
	}

	public String getSYL_6Y() {
		return SYL_6Y;
	}

	public void setSYL_6Y(String SYL_6Y) {
		this.SYL_6Y = SYL_6Y;
	}

	public String getSYL_1N() {
		return SYL_1N;
	}

	public void setSYL_1N(String SYL_1N) {
		this.SYL_1N = SYL_1N;
	}

	public String getSYL_2N() {
		return SYL_2N;
	}

	public void setSYL_2N(String SYL_2N) {
		this.SYL_2N = SYL_2N;
	}

	public String getSYL_3N() {
		return SYL_3N;
	}

	public void setSYL_3N(String SYL_3N) {
		this.SYL_3N = SYL_3N;
	}

	public String getSYL_JN() {
		return SYL_JN;
	}

	public void setSYL_JN(String SYL_JN) {
		this.SYL_JN = SYL_JN;
	}

	public String getSYL_LN() {
		return SYL_LN;
	}

	public void setSYL_LN(String SYL_LN) {
		this.SYL_LN = SYL_LN;
	}

	public boolean isBUY() {
		return BUY;
	}

	public void setBUY(boolean BUY) {
		this.BUY = BUY;
	}

	public String getSYL_Z() {
		return SYL_Z;
	}

	public void setSYL_Z(String sYL_Z) {
		SYL_Z = sYL_Z;
	}

	/**
	 * Writes each String field as name='value', so a null shows as 'null' in quotes and cannot be
	 * told apart from the text null. SYL_Z is not part of the output.
	 */
	@Override
	public String toString() {
		// BUY is written without quotes since it is a boolean.
		return "FundTradePurchaseQuickBuyItem{" +
				"FCODE='" + FCODE + '\'' +
				", SHORTNAME='" + SHORTNAME + '\'' +
				", SYL_Y='" + SYL_Y + '\'' +
				", SYL_3Y='" + SYL_3Y + '\'' +
				", SYL_6Y='" + SYL_6Y + '\'' +
				", SYL_1N='" + SYL_1N + '\'' +
				", SYL_2N='" + SYL_2N + '\'' +
				", SYL_3N='" + SYL_3N + '\'' +
				", SYL_JN='" + SYL_JN + '\'' +
				", SYL_LN='" + SYL_LN + '\'' +
				", BUY=" + BUY +
				'}';
	}
}
