/*
 * Carries the identity of one stock: its market-qualified code, display name, table code, market,
 * numeric type and web code, with plain getters and setters. The constructors set progressively
 * more fields, and anything not passed stays null, or 0 for type. SelfStockPo wraps an instance
 * and reads the code and name from it. The SelfStockTable columns cover every field here except
 * webCode.
 */
package com.elveza.stock.selfstock.bean;

import java.io.Serializable;

public class StockInfoPo implements Serializable {
	private String codeWithMarket;
	private String name;
	private String tableCode;
	private String market;
	private int type;
	/**
	 * Set only by the six-argument constructor or by its setter; no other constructor fills it.
	 */
	private String webCode;

	public String getCodeWithMarket() {
		return codeWithMarket;
	}

	public void setCodeWithMarket(String codeWithMarket) {
		this.codeWithMarket = codeWithMarket;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWebCode() {
		return webCode;
	}

	public void setWebCode(String webCode) {
		this.webCode = webCode;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public StockInfoPo() {
	}

	public StockInfoPo(String codeWithMarket, String name) {
		this.codeWithMarket = codeWithMarket;
		this.name = name;
	}

	public StockInfoPo(String codeWithMarket, String name, String tableCode,
			String market, int type) {
		this.codeWithMarket = codeWithMarket;
		this.name = name;
		this.tableCode = tableCode;
		this.market = market;
		this.type = type;
	}

	public StockInfoPo(String codeWithMarket, String name, String tableCode,
			String market, int type, String webCode) {
		this.codeWithMarket = codeWithMarket;
		this.name = name;
		this.tableCode = tableCode;
		this.market = market;
		this.type = type;
		this.webCode = webCode;
	}

}
