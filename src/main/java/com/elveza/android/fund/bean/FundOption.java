/*
 * Plain holder for one option-list entry: a title, a code, an integer count, an enabled flag and a
 * remark. Each is read and written through a matching getter and setter, with no checks and only
 * Java's default values.
 */
package com.elveza.android.fund.bean;

/**
 * 操作列表项
 * 
 * 
 */
public class FundOption {

	private String title;
	private String code;
	private int count;
	private boolean enabled;
	private String  remark;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
