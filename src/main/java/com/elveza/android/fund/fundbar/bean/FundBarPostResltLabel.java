/*
 * Holds a fund's code and name, a list of FundPostLabel entries, two yield strings, a path and an
 * int type; FundBarPostDraftBean carries one as its resltLabel. Each field has a plain getter and
 * setter with no validation.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;
import java.util.List;

public class FundBarPostResltLabel implements Serializable {
	private String fundCode;
	private String fundName;
	private List<FundPostLabel> labels;
	/**
	 * yield and yieldInt are separate Strings; no code here derives one from the other.
	 */
	private String yield;
	private String yieldInt;
	private String path;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public List<FundPostLabel> getLabels() {
		return labels;
	}

	public void setLabels(List<FundPostLabel> labels) {
		this.labels = labels;
	}

	public String getYield() {
		return yield;
	}

	public void setYield(String yield) {
		this.yield = yield;
	}

	public String getYieldInt() {
		return yieldInt;
	}

	public void setYieldInt(String yieldInt) {
		this.yieldInt = yieldInt;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
