/*
 * One adjustment record for the managed portfolio table, exposed through getters only and kept
 * entirely as text.
 */
package com.elveza.service.portfolio.bean;

/**
 * 用于表格 管理组合(自己创建的组合) 的 表格的数据
 */
public class PFTransfer {
	private String mmbz; // 买卖盘类型；0-买入；1-卖出
	private String tzrq; // 调整日期；YYYYMMDD
	private String tzsj; // 调整时间；HHMMSS
	private String fullcode; // 等于stkMktCode+code
	private String stkMktCode; // 证券市场
	private String stkName; // 证券名称
	private String hold1; // 调仓前仓位；0-1。
	private String hold2; // 调仓后仓位；0-1
	private String cjjg; // 成交价 申报价

	public String getFullcode() {
		return fullcode;
	}

	/**
	 * Returns the raw code rather than a decoded side, so callers map "0" and "1" themselves; any
	 * other value, including null, passes through unchanged.
	 */
	public String getMmbz() {
		return mmbz;
	}

	public String getTzrq() {
		return tzrq;
	}

	public String getTzsj() {
		return tzsj;
	}

	public String getHold1() {
		return hold1;
	}

	public String getHold2() {
		return hold2;
	}

	public String getCjjg() {
		return cjjg;
	}
	
	public String getStkName() {
		return stkName;
	}
	
	public String getStkMktCode() {
		return stkMktCode;
	}
}
