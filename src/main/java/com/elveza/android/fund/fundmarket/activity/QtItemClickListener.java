package com.elveza.android.fund.fundmarket.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the "更多" list: the tab takes the category's short name and the table shows that
 * category (modes 6 to 15, in the list's order).
 */
class QtItemClickListener implements AdapterView.OnItemClickListener {
	private final FundMarketStarsActivity activity;

	QtItemClickListener(FundMarketStarsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.navBar.setQTText(FundMarketStarsActivity.typeLabels[position]);
		activity.setViewMode((byte) (6 + position));
	}
}
