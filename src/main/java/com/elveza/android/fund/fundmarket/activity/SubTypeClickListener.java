package com.elveza.android.fund.fundmarket.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A pick in the net-value screen's list of further types: the last tab takes the type's short name
 * and shows its table (typeOffset picks the table after the four first tabs).
 */
class SubTypeClickListener implements AdapterView.OnItemClickListener {
	private final FundMarketNetWorthActivity activity;

	SubTypeClickListener(FundMarketNetWorthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.subTypeBar.dismiss();
		activity.moreImg.startAnimation(activity.rotateAnimNi180);
		activity.typeOffset = (byte) position;
		activity.navBar.setQTText(FundMarketNetWorthActivity.typeLabels[position]);
		activity.navBar.setCurrentSelected(4);
	}
}
