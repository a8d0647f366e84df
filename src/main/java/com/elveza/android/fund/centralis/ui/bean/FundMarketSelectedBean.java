/*
 * Holds one selected-funds module: a list of FundMarkeSelectedItemBean and a background image URL,
 * on top of FundHomeModule; both stay null until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

/**
 * 基金超市自选基金
 * 
 */
public class FundMarketSelectedBean extends FundHomeModule {

	private List<FundMarkeSelectedItemBean> Items;// 列表数据
	private String ImageUrl;// 背景图片

	public List<FundMarkeSelectedItemBean> getItems() {
		return Items;
	}

	public void setItems(List<FundMarkeSelectedItemBean> items) {
		Items = items;
	}
	
	public String getImageUrl() {
		return ImageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	
	
	
}
