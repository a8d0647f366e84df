package com.elveza.android.fund.fundmarket.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Touching the result list hides the keyboard of the search input; the list still scrolls. */
class ListTouchListener implements View.OnTouchListener {

	private final FundSearchActivity activity;

	ListTouchListener(FundSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		}
		return false;
	}
}
