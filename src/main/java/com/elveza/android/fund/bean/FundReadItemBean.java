/*
 * Holds one read-list entry: a type number, title, description, update time text, a mark and a
 * link item. Every field is set and read only through its accessors, and none has a default beyond
 * null or 0.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * 浏览视图 项数据
 */
public class FundReadItemBean  implements Serializable {
	/**
	 * An int that reads as 0 until set. No branch on it appears in this class.
	 */
	private int ReadType;
	private String ReadTitle;
	private String ReadDecription;
	private String UpdateTimeStr;
	private String Mark;
	/**
	 * Stays null when no link was supplied, so callers must check before following it.
	 */
	private FundHomeMoreLinkItem Link;
	
	
	public int getReadType() {
		return ReadType;
	}
	public void setReadType(int readType) {
		ReadType = readType;
	}
	public String getReadTitle() {
		return ReadTitle;
	}
	public void setReadTitle(String readTitle) {
		ReadTitle = readTitle;
	}
	public String getReadDecription() {
		return ReadDecription;
	}
	public void setReadDecription(String readDecription) {
		ReadDecription = readDecription;
	}
	public String getUpdateTimeStr() {
		return UpdateTimeStr;
	}
	public void setUpdateTimeStr(String updateTimeStr) {
		UpdateTimeStr = updateTimeStr;
	}
	public String getMark() {
		return Mark;
	}
	public void setMark(String mark) {
		Mark = mark;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}
}
