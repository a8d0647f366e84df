/*
 * Models the headline module of the fund purchase home page by adding a list of items to the
 * shared FundHomeModule fields. Each item carries a code, a title, a subtitle, a link and an icon
 * URL; accessors exist here only for the title, subtitle and link.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.util.List;

/**
 * 购买基金-首页-头条
 * 
 */
public class FundSMHeadlineBean extends FundHomeModule {

	/**
	 * A non-static inner class, so each ItemBean instance needs an enclosing FundSMHeadlineBean.
	 */
	public class ItemBean {

		private String Code;
		private String Title;
		private String SubTitle;
		private FundHomeMoreLinkItem Link;
		private String IconUrl;

		public String getSubTitle() {
			return SubTitle;
		}

		public void setSubTitle(String SubTitle) {
			this.SubTitle = SubTitle;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public FundHomeMoreLinkItem getLink() {
			return Link;
		}

		public void setLink(FundHomeMoreLinkItem Link) {
			this.Link = Link;
		}

	}

	/**
	 * Null until setItems runs; the setter keeps the caller's list reference rather than copying
	 * it.
	 */
	private List<ItemBean> Items;

	public List<ItemBean> getItems() {
		return Items;
	}

	public void setItems(List<ItemBean> Items) {
		this.Items = Items;
	}

}
