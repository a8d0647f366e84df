/*
 * Plain holder for one historical trade record: fourteen String fields with direct getters and
 * setters, and no checks or conversion. Prices, quantities and fees stay as text, so any
 * arithmetic, such as combining cjjg and cjsl, needs parsing by the caller. That code must also
 * handle null for fields never set. Nothing here derives code from fullcode or keeps the two
 * consistent.
 */
package com.elveza.service.portfolio.bean;

public class QueryAllHistoryTradeData {
	private String cjrq;//成交日期
	private String cjsj;// 成交时间
	private String fullcode;//股票编码
	private String mmbz;//买卖标志
	private String cjjg;//成交价格
	private String cjsl;//成交数量
	private String wth;//委托号
	private String cjlsh;//成交流水号
	private String qsyj;//清算金额
	private String yhs;//印花税
	private String ghf;//过户费
	private String cbj;//成本价
	/**
	 * Unlike the entrust holders in this package, this field has no SerializedName, so a Gson
	 * mapping reads a key named code here, not __code.
	 */
	private String code;//股票代码
	private String name;//股票名称
	public String getCjrq() {
		return cjrq;
	}
	public void setCjrq(String cjrq) {
		this.cjrq = cjrq;
	}
	public String getCjsj() {
		return cjsj;
	}
	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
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
	public String getCjjg() {
		return cjjg;
	}
	public void setCjjg(String cjjg) {
		this.cjjg = cjjg;
	}
	public String getCjsl() {
		return cjsl;
	}
	public void setCjsl(String cjsl) {
		this.cjsl = cjsl;
	}
	public String getWth() {
		return wth;
	}
	public void setWth(String wth) {
		this.wth = wth;
	}
	public String getCjlsh() {
		return cjlsh;
	}
	public void setCjlsh(String cjlsh) {
		this.cjlsh = cjlsh;
	}
	public String getQsyj() {
		return qsyj;
	}
	public void setQsyj(String qsyj) {
		this.qsyj = qsyj;
	}
	public String getYhs() {
		return yhs;
	}
	public void setYhs(String yhs) {
		this.yhs = yhs;
	}
	public String getGhf() {
		return ghf;
	}
	public void setGhf(String ghf) {
		this.ghf = ghf;
	}
	public String getCbj() {
		return cbj;
	}
	public void setCbj(String cbj) {
		this.cbj = cbj;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
