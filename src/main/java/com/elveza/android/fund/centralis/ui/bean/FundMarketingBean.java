/*
 * Holds one marketing module: an image URL and a list of FundMarketingItemBean, on top of
 * FundHomeModule; both stay null until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundMarketingBean extends FundHomeModule {
	private String ImageUrl;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	private List<FundMarketingItemBean> Items;

	public List<FundMarketingItemBean> getItems() {
		return Items;
	}

	public void setItems(List<FundMarketingItemBean> items) {
		Items = items;
	}

}
