/*
 * Carries one recommendation card: a code, a title and subtitle, a card colour and a
 * FundHomeMoreLinkItem link. It is read and written only through plain getters and setters, with
 * no checks or defaults.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 基金超市子理财师推荐 item
 * 
 */
public class FundMarketChildPageFundSpItem implements Serializable {
	
	private String Code;// 基金代码
	private String Title;// 	主标题
	private String SubTitle;// 副标题
	/**
	 * Kept as raw text, so a null or badly formed colour is not caught here but only where it is
	 * parsed.
	 */
	private String CardColor;// 卡片色（十六进制值）
	/**
	 * Serializing this item succeeds only when this link is null or itself Serializable, because a
	 * non-transient field of any other type makes Java serialization fail.
	 */
	private FundHomeMoreLinkItem Link;// 卡片跳转链接

	public String getCardColor() {
		return CardColor;
	}
	
	public void setCardColor(String cardColor) {
		CardColor = cardColor;
	}
	
	public String getCode() {
		return Code;
	}
	
	public void setCode(String code) {
		Code = code;
	}
	
	public FundHomeMoreLinkItem getLink() {
		return Link;
	}
	
	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}

	public String getSubTitle() {
		return SubTitle;
	}
	
	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public String getTitle() {
		return Title;
	}
	
	public void setTitle(String title) {
		Title = title;
	}
	
	
}
