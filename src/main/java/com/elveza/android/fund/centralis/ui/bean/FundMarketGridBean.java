/*
 * Holds one grid module: a list of FundMarketGridItemBean cells and a module image URL, on top of
 * FundHomeModule; both stay null until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundMarketGridBean extends FundHomeModule {

	private List<FundMarketGridItemBean> Items;
	private String ImageUrl;

	public List<FundMarketGridItemBean> getItems() {
		return Items;
	}

	public void setItems(List<FundMarketGridItemBean> items) {
		Items = items;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
