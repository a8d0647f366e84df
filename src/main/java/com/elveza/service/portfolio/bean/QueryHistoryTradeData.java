/*
 * Holds one row of trade history as decoded by Gson. Every value, including prices, quantities,
 * fees and amounts, is kept as a raw String, so callers must parse and check the values
 * themselves. The fields are the same as in QueryTodayTradeData, and the accessors only read and
 * write them.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

public class QueryHistoryTradeData {

	/**
	 * Nothing here checks the format of cjrq or cjsj. Whatever string the response carries is
	 * stored unchanged, and a key missing from the response leaves its field null.
	 */
	private String cjrq; // 成交日期
	private String cjsj; // 成交时间
	private String fullcode; // 股票代码
	/**
	 * Gson fills code from the JSON key "__code", not from "code". Renaming the field still works
	 * as long as the annotation stays, but changing the annotation's value breaks the mapping.
	 */
	@SerializedName("__code")
	private String code; // 拼接的代码
	/**
	 * Likewise, name is read only from the key "__name".
	 */
	@SerializedName("__name")
	private String name; // 名称
	private String mmbz; // 买卖标志
	private String cjjg; // 成交价格
	private String cjsl; // 成交数量
	private String wth; // 委托号
	private String cjlsh; // 成交流水号
	private String qsyj;; // 清算金额
	private String yhs; // 印花税
	private String ghf; // 过户费
	private String cbj; // 参考成本价

	public String getCjrq(){
	    return cjrq;
	}
	public void setCjrq(String cjrq){
	    this.cjrq = cjrq;
	}
	public String getCjsj(){
	    return cjsj;
	}
	public void setCjsj(String cjsj){
	    this.cjsj = cjsj;
	}
	public String getFullcode(){
	    return fullcode;
	}
	public void setFullcode(String fullcode){
	    this.fullcode = fullcode;
	}
	public String getMmbz(){
	    return mmbz;
	}
	public void setMmbz(String mmbz){
	    this.mmbz = mmbz;
	}
	public String getCjjg(){
	    return cjjg;
	}
	public void setCjjg(String cjjg){
	    this.cjjg = cjjg;
	}
	public String getCjsl(){
	    return cjsl;
	}
	public void setCjsl(String cjsl){
	    this.cjsl = cjsl;
	}
	public String getWth(){
	    return wth;
	}
	public void setWth(String wth){
	    this.wth = wth;
	}
	public String getCjlsh(){
	    return cjlsh;
	}
	public void setCjlsh(String cjlsh){
	    this.cjlsh = cjlsh;
	}
	public String getQsyj(){
	    return qsyj;
	}
	public void setQsyj(String qsyj){
	    this.qsyj = qsyj;
	}
	public String getYhs(){
	    return yhs;
	}
	public void setYhs(String yhs){
	    this.yhs = yhs;
	}
	public String getGhf(){
	    return ghf;
	}
	public void setGhf(String ghf){
	    this.ghf = ghf;
	}
	public String getCbj(){
	    return cbj;
	}
	public void setCbj(String cbj){
	    this.cbj = cbj;
	}
	public String getCode(){
	    return code;
	}
	public void setCode(String code){
	    this.code = code;
	}
	public String getName(){
	    return name;
	}
	public void setName(String name){
	    this.name = name;
	}
	
	
	
}
