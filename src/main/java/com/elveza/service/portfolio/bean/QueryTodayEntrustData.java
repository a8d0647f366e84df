/*
 * Holds one of today's order entries as decoded by Gson. Values are kept as raw Strings, except
 * that the cancel flag is turned into a boolean when read. code and name come from the keys
 * "__code" and "__name", which the annotations set.
 */
package com.elveza.service.portfolio.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class QueryTodayEntrustData {

	private String wtrq; // 委托日期
	private String wtsj; // 委托时间
	private String fullcode; // 代码
	/**
	 * Filled from "__code". fullcode is read separately and is not joined with or derived from
	 * this value here.
	 */
	@SerializedName("__code")
	private String code; // 拼接完整的代码

	@SerializedName("__name")
	private String name; // 中文简称
	private String mmflag; // 买卖标志
	private String ztflag; // 状态标志
	private String wtjg; // 委托价格
	private String cjjg; // 成交价格
	private String wtsl; // 委托数量
	private String cjsl; // 成交数量
	private String wth; // 委托号
	/**
	 * Stored as received. Only the getter interprets it, and the setter also takes the raw string.
	 */
	private String canCancel; // "1"为可以撤单

	/**
	 * Returns true only for the exact string "1". Null and "" fail the isEmpty check, and values
	 * such as "0", " 1" or "01" fail equals, so each of these gives false.
	 */
	public boolean getCanCancel() { // 1可以撤单, 其它不能撤单
	    return !TextUtils.isEmpty(canCancel) && "1".equals(canCancel);
	}

	public void setCanCancel(String canCancel) {
	    this.canCancel = canCancel;
	}
	
	public String getWtrq(){
	    return wtrq;
	}
	public void setWtrq(String wtrq){
	    this.wtrq = wtrq;
	}
	public String getWtsj(){
	    return wtsj;
	}
	public void setWtsj(String wtsj){
	    this.wtsj = wtsj;
	}
	public String getFullcode(){
	    return fullcode;
	}
	public void setFullcode(String fullcode){
	    this.fullcode = fullcode;
	}
	public String getMmflag(){
	    return mmflag;
	}
	public void setMmflag(String mmflag){
	    this.mmflag = mmflag;
	}
	public String getZtflag(){
	    return ztflag;
	}
	public void setZtflag(String ztflag){
	    this.ztflag = ztflag;
	}
	public String getWtjg(){
	    return wtjg;
	}
	public void setWtjg(String wtjg){
	    this.wtjg = wtjg;
	}
	public String getCjjg(){
	    return cjjg;
	}
	public void setCjjg(String cjjg){
	    this.cjjg = cjjg;
	}
	public String getWtsl(){
	    return wtsl;
	}
	public void setWtsl(String wtsl){
	    this.wtsl = wtsl;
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
