package com.elveza.android.fund.fundmarket.activity.detail;

import android.view.View;

import com.elveza.android.fund.util.cache.SelectedFundCache;

/** The favorite button adds the fund to the self-selected funds, or takes it out when it is in. */
class SecondRightClickListener implements View.OnClickListener {

	private final FundDetailFragmentActivity activity;

	SecondRightClickListener(FundDetailFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.fund == null) {
			return;
		}
		if (activity.fund.isFavorite()) {
			SelectedFundCache.getInstance().remove(activity, activity.fund.getCode());
			activity.fund.setFavorite(false);
			activity.handler.sendEmptyMessage(0);
		} else {
			activity.addFavoriteWithType(activity.fund.getCode(), activity.fund.getName(activity),
					activity.fund.getFundType(activity));
			activity.fund.setFavorite(true);
			activity.handler.sendEmptyMessage(1);
		}
	}
}
