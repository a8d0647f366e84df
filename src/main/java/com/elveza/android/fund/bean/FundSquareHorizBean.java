/*
 * Joins an item array and a HasMore flag onto the shared FundHomeModule fields.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * 基金广场首页－横向文字和图片
 */
public class FundSquareHorizBean extends FundHomeModule implements Serializable {

	/**
	 * Null until set, and returned without copying.
	 */
	private FundSquareHorizItemBean[] Items;
	private boolean HasMore;

	public boolean isHasMore() {
		return HasMore;
	}

	public void setHasMore(boolean hasMore) {
		HasMore = hasMore;
	}

	public void setItems(FundSquareHorizItemBean[] items) {
		Items = items;
	}

	public FundSquareHorizItemBean[] getItems() {
		return Items;
	}

}
