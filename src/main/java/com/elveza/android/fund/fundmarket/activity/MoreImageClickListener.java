package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

/** The arrow beside the net-value category bar opens the list of further types, or closes it. */
class MoreImageClickListener implements View.OnClickListener {
	private final FundMarketNetWorthActivity activity;

	MoreImageClickListener(FundMarketNetWorthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.subTypeBar.isShowing()) {
			activity.subTypeBar.dismiss();
			activity.moreImg.startAnimation(activity.rotateAnimNi180);
		} else {
			activity.subTypeBar.showAsDropDown(activity.navBar);
			activity.moreImg.startAnimation(activity.rotateAnim180);
		}
	}
}
