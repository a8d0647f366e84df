/*
 * Carries one function-recommendation card: code, link, title, subtitle and card colour. It has
 * the same five fields as FundMarketChildPageFundSpItem but no shared type, so a change to one
 * does not reach the other.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundMarketFunctionRecItemBean implements Serializable {
	private String Code;
	/**
	 * Serializing the card needs this link to be null or itself Serializable.
	 */
	private FundHomeMoreLinkItem Link;
	private String Title;
	private String SubTitle;
	private String CardColor;

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	
	public String getCode() {
		return Code;
	}


	public void setCode(String code) {
		Code = code;
	}


	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public String getCardColor() {
		return CardColor;
	}

	public void setCardColor(String cardColor) {
		CardColor = cardColor;
	}
}
