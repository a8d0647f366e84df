/*
 * Holds one holding row for the managed portfolio's chart and table, all as text. No constructor
 * or setter assigns the fields, so they stay null unless filled reflectively. getCode, getName and
 * getZxjg drop the double-underscore prefixes of their fields.
 */
package com.elveza.service.portfolio.bean;

/**
 * 用于 管理组合(自己创建的组合) 的 图表的数据 和 表格的数据
 */
public class PFComponent {
	private String fullcode; // 等于stkMktCode+code
	private String cbj; // 成本价
	private String holdPos; // 仓位；0-1
	private String stkMktCode; // 证券市场
	private String __zxjg; // 最新价；表格中的价格
	private String __code; // 证券代码；
	private String __name; // 证券名称；表格中的股票名称
	private String webYkRate;

	
	public String getFullcode() {
		return fullcode;
	}

	public String getCbj() {
		return cbj;
	}

	public String getHoldPos() {
		return holdPos;
	}

	public String getStkMktCode() {
		return stkMktCode;
	}

	public String getCode() {
		return __code;
	}

	public String getName() {
		return __name;
	}

	public String getZxjg() {
		return __zxjg;
	}
	
	public String getWebYkRate() {
		return webYkRate;
	}
}
