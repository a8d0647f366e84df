/*
 * Adds an image address and an associated link item to the fields inherited from FundHomeModule,
 * as plain mutable properties.
 */
package com.elveza.android.fund.fundmore.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

public class FundAccAdImageBean extends FundHomeModule {

	private String Url;
	private FundHomeMoreLinkItem Link;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}
}
