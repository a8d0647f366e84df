/*
 * Adds a HasMore flag and an array of read items to the FundHomeModule base; both stay false or
 * null until set.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundReadBean extends FundHomeModule implements Serializable {

	/**
	 * A plain array that getItems returns as is.
	 */
	private FundReadItemBean[] Items;

	private boolean HasMore;


	public boolean isHasMore() {
		return HasMore;
	}

	public void setHasMore(boolean hasMore) {
		HasMore = hasMore;
	}

	public void setItems(FundReadItemBean[] items) {
		Items = items;
	}

	public FundReadItemBean[] getItems() {
		return Items;
	}


}
