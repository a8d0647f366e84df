/*
 * Records one holding change for a stock: code, flag, date, time, two holding values, price, name
 * and market code, all as strings. A boolean isShow, false by default, is the only non-server
 * field and can be toggled with setIsShow. None of the values are parsed here.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class HoldChangeData {

	private String fullcode;
	private String mmbz;
	private String tzrq;
	private String tzsj;
	private String hold1;
	private String hold2;
	private String cjjg;
	private String stkName;

	/**
	 * Starts false, so a new row is not shown until setIsShow(true) is called.
	 */
	private boolean isShow = false;

	public HoldChangeData() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getFullcode() {
		return fullcode;
	}

	public void setFullcode(String fullcode) {
		this.fullcode = fullcode;
	}

	public String getMmbz() {
		return mmbz;
	}

	public void setMmbz(String mmbz) {
		this.mmbz = mmbz;
	}

	public String getTzrq() {
		return tzrq;
	}

	public void setTzrq(String tzrq) {
		this.tzrq = tzrq;
	}

	public String getTzsj() {
		return tzsj;
	}

	public void setTzsj(String tzsj) {
		this.tzsj = tzsj;
	}

	public String getHold1() {
		return hold1;
	}

	public void setHold1(String hold1) {
		this.hold1 = hold1;
	}

	public String getHold2() {
		return hold2;
	}

	public void setHold2(String hold2) {
		this.hold2 = hold2;
	}

	public String getCjjg() {
		return cjjg;
	}

	public void setCjjg(String cjjg) {
		this.cjjg = cjjg;
	}

	public String getStkName() {
		return stkName;
	}

	public void setStkName(String stkName) {
		this.stkName = stkName;
	}

	/**
	 * Reads stkMktCode, declared at the end of the class.
	 */
	public String getStkMktCode() {
		return stkMktCode;
	}

	public void setStkMktCode(String stkMktCode) {
		this.stkMktCode = stkMktCode;
	}

	private String stkMktCode;
}
