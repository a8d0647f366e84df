package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * What a cash-treasure page asks to share: the link, its title and text, and the day's figures
 * (date, 七日年化 value and its multiple of a bank deposit) drawn onto the share picture. Passed
 * between screens under "mShareBean".
 */
public class ShareBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String shareUrl;
	private String shareTitle;
	private String shareScript;
	private String date;
	private String qrnhValue;
	private String beiShuValue;

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareScript() {
		return shareScript;
	}

	public void setShareScript(String shareScript) {
		this.shareScript = shareScript;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getQrnhValue() {
		return qrnhValue;
	}

	public void setQrnhValue(String qrnhValue) {
		this.qrnhValue = qrnhValue;
	}

	public String getBeiShuValue() {
		return beiShuValue;
	}

	public void setBeiShuValue(String beiShuValue) {
		this.beiShuValue = beiShuValue;
	}
}
