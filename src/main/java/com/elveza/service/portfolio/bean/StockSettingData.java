/*
 * Carries settings for one stock or list as plain String fields with matching getters and setters.
 * Nothing is parsed or validated here, so a flag outside the documented codes or a malformed blk
 * string passes through unchecked.
 */
package com.elveza.service.portfolio.bean;

/**
 * 雷达设置对象
 */
public class StockSettingData {

	/**
	 *股票状态： 1:关注,2,预警
	 */
	private String flag;
	
	/**
	 * 逗号分隔的股票列表
	 */
	private String blk;
	private String zjzh;
	private String fullcode;
	private String zqsl;
	/**
	 * variable and pieRate are also kept as strings, so any numeric use needs parsing by the
	 * caller.
	 */
	private String variable;
	private String pieRate;
	/**
	 *自定义分组名称
	 */
	private String blkName;
	
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getBlk() {
		return blk;
	}

	public void setBlk(String blk) {
		this.blk = blk;
	}
	public String getZjzh() {
		return zjzh;
	}

	public void setZjzh(String zjzh) {
		this.zjzh = zjzh;
	}

	public String getFullcode() {
		return fullcode;
	}

	public void setFullcode(String fullcode) {
		this.fullcode = fullcode;
	}

	public String getZqsl() {
		return zqsl;
	}

	public void setZqsl(String zqsl) {
		this.zqsl = zqsl;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public String getPieRate() {
		return pieRate;
	}

	public void setPieRate(String pieRate) {
		this.pieRate = pieRate;
	}
	public String getBlkName() {
		return blkName;
	}

	public void setBlkName(String blkName) {
		this.blkName = blkName;
	}

}
