package com.elveza.android.fund.fundmarket.bean.detail;

/**
 * A key, value and unit triple set together by the only constructor and changeable later through
 * setters. Because no no-argument constructor is declared, plain new calls must supply all three
 * values, and null is accepted for each.
 */
public class FundDetailPairBean {
	public FundDetailPairBean(String key, String value, String unit) {
		super();
		this.key = key;
		this.value = value;
		this.unit = unit;
	}
	private String key;//项目key
	private String value;//项目value
	private String unit;//项目单位
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	
}
