package com.elveza.android.fund.ui.swipe;

/** A page whose list is pulled down to load it again. */
public interface OnSwipeRefreshListener {
	void onSwipeRefresh();
}
