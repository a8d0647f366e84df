/*
 * Passes the tapped menu position to selectTab unchanged, so any mapping from menu entry to page
 * lives in selectTab.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a bottom-menu entry shows its page. */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final FundDetailFragmentActivity activity;

	ItemClickListener(FundDetailFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectTab(position, true);
	}
}
