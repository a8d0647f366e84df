package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.fundmarket.activity.FundSelectedActivity;

/** The title bar's right button: opens the self-selected funds (request 100; its result 100 reloads the list). */
class SelectedFundButtonListener implements View.OnClickListener {
	private final FundThrowActivity activity;

	SelectedFundButtonListener(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setGoBack();
		activity.startActivityForResult(new Intent(activity, FundSelectedActivity.class), 100);
	}
}
