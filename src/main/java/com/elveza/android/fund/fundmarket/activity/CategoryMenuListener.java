package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.fund.fundmarket.view.CategoryMenu;

/**
 * A pick in the estimate list's menu of further types: the last tab of the category bar takes that
 * type's short name and shows its funds.
 */
class CategoryMenuListener implements CategoryMenu.OnItemSelectedListener {
	private final FundMarketEstimateActivity activity;

	CategoryMenuListener(FundMarketEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int position) {
		activity.navMoreImg.startAnimation(activity.rotateBackAnim);
		activity.typeIndex = (byte) position;
		activity.navBar.setQTText(FundMarketEstimateActivity.fundTypeNames[position]);
		activity.navBar.setCurrentSelected(4);
	}
}
