/*
 * Describes one recharge mode entry: explanatory text, a link label paired with a
 * FundHomeMoreLinkItem target, a tag code and a style type string. It holds values only and has no
 * logic.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundCashRechargeModeBean implements Serializable {
	private String Explain;// 说明文案
	private String LinkText;// 链接文案
	/**
	 * Link target held as a FundHomeMoreLinkItem, kept apart from LinkText so the label shown and
	 * the destination can be set independently.
	 */
	private FundHomeMoreLinkItem Link;// 链接
	private String Tag;// 标签code
	/**
	 * Kept as a raw String code; how each value selects a jump mode is decided by whoever reads
	 * it.
	 */
	private String StyleType;// 跳转模式

	public String getExplain() {
		return Explain;
	}

	public void setExplain(String explain) {
		Explain = explain;
	}

	public String getLinkText() {
		return LinkText;
	}

	public void setLinkText(String linkText) {
		LinkText = linkText;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getStyleType() {
		return StyleType;
	}

	public void setStyleType(String styleType) {
		StyleType = styleType;
	}

}
