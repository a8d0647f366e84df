/*
 * Holds one order row as twelve Strings: entrust and deal values, a status flag and stock
 * identifiers. All getters and setters give direct field access without checks. Quantities and
 * prices stay as text for the caller to parse.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

public class QueryCancelOrderListData {
	private String wtrq;// 委托日期
	private String wtsj;// 委托时间
	private String fullcode;//股票编码
	private String mmflag;// 买卖标志
	private String ztflag;// 状态标志
	private String wtjg;//委托价格
	private String cjjg;//成交价格
	private String wtsl;//委托数量
	private String cjsl;// 成交数量
	private String wth;//委托号
	/**
	 * Gson fills code from the JSON key "__code" and name from "__name", not from keys matching
	 * the field names. Renaming these Java fields keeps the mapping, but changing the annotation
	 * values breaks it. Serialising writes the same keys.
	 */
	@SerializedName("__code")
	private String code;//股票代码
	@SerializedName("__name")
	private String name;//股票名称
	public String getWtrq() {
		return wtrq;
	}
	public void setWtrq(String wtrq) {
		this.wtrq = wtrq;
	}
	public String getWtsj() {
		return wtsj;
	}
	public void setWtsj(String wtsj) {
		this.wtsj = wtsj;
	}
	public String getFullcode() {
		return fullcode;
	}
	public void setFullcode(String fullcode) {
		this.fullcode = fullcode;
	}
	public String getMmflag() {
		return mmflag;
	}
	public void setMmflag(String mmflag) {
		this.mmflag = mmflag;
	}
	public String getZtflag() {
		return ztflag;
	}
	public void setZtflag(String ztflag) {
		this.ztflag = ztflag;
	}
	public String getWtjg() {
		return wtjg;
	}
	public void setWtjg(String wtjg) {
		this.wtjg = wtjg;
	}
	public String getCjjg() {
		return cjjg;
	}
	public void setCjjg(String cjjg) {
		this.cjjg = cjjg;
	}
	public String getWtsl() {
		return wtsl;
	}
	public void setWtsl(String wtsl) {
		this.wtsl = wtsl;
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
