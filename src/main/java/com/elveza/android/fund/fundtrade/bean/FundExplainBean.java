/*
 * Describes one explanation entry with a title, icon, description, creation time, type and a
 * FundHomeMoreLinkItem link. Every value is stored and returned as given. CreateTime and
 * ExplainType are kept as strings, so any date or type parsing happens in the caller.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundExplainBean implements Serializable{
	
	private String ExplainTitle;
	private String ExplainIcon;
	private String ExplainDesc;
	private String CreateTime;
	private String ExplainType;
	/**
	 * Stays null when never set, so readers need to check it before following the link.
	 */
	private FundHomeMoreLinkItem Link;
	
	public String getExplainTitle() {
		return ExplainTitle;
	}
	public void setExplainTitle(String explainTitle) {
		ExplainTitle = explainTitle;
	}
	public String getExplainIcon() {
		return ExplainIcon;
	}
	public void setExplainIcon(String explainIcon) {
		ExplainIcon = explainIcon;
	}
	public String getExplainDesc() {
		return ExplainDesc;
	}
	public void setExplainDesc(String explainDesc) {
		ExplainDesc = explainDesc;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getExplainType() {
		return ExplainType;
	}
	public void setExplainType(String explainType) {
		ExplainType = explainType;
	}
	public FundHomeMoreLinkItem getLink() {
		return Link;
	}
	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}
}
