/*
 * Plain holder for a security's descriptive fields (code, several names, exchange, market and a
 * sort order), with one getter and setter per field. The setters store values as given without
 * checks. The String fields stay null and sortOrder stays 0 until they are set.
 */
package com.elveza.android.stockdetail.bean;

public class StockInfo2 {
	private String code;
	private String name;
	private String shortName;
	private String fullName;
	private String exchange;
	private String market;
	private int sortOrder;
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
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

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}
}
