package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

/** The arrow beside the estimate list's category bar opens the menu of further types, or closes it. */
class NavMoreListener implements View.OnClickListener {
	private final FundMarketEstimateActivity activity;

	NavMoreListener(FundMarketEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.categoryMenu.isShowing()) {
			activity.categoryMenu.dismiss();
			activity.navMoreImg.startAnimation(activity.rotateBackAnim);
		} else {
			activity.categoryMenu.showAsDropDown(activity.navBar);
			activity.navMoreImg.startAnimation(activity.rotateAnim);
		}
	}
}
