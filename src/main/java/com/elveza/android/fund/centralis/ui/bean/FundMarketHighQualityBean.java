/*
 * Holds one featured-fund module: item list, background image URL, page size and a fund-codes
 * string, on top of FundHomeModule. The page size and the list are stored independently, and
 * nothing here keeps them consistent.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

/**
 * 基金超市精品基金
 * 
 */
public class FundMarketHighQualityBean extends FundHomeModule {

	private List<FundMarketHighQualityItemBean> Items;// 列表数据
	private String ImageUrl;// 背景图片
	/**
	 * A primitive int, so a module that never set it reads 0. Any paging math that divides by it
	 * must handle that case.
	 */
	private int PageSize;// 一页显示数据个数
	/**
	 * A single string, not a list, so any splitting of it into separate codes happens where it is
	 * used.
	 */
	private String FundCodes;// 基金代码

	public List<FundMarketHighQualityItemBean> getItems() {
		return Items;
	}

	public void setItems(List<FundMarketHighQualityItemBean> items) {
		Items = items;
	}
	
	public String getImageUrl() {
		return ImageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	
	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public String getFundCodes() {
		return FundCodes;
	}

	public void setFundCodes(String fundCodes) {
		FundCodes = fundCodes;
	}
}
