package com.elveza.android.fund.ui.swipe;

/** Told when a table is pulled down to refresh. */
public interface OnScrollRefreshListener extends FundSwipeRefreshLayout.RefreshListener {
	void onScrollRefresh();

	@Override
	default void onRefresh() {
		onScrollRefresh();
	}
}
