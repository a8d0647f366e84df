/*
 * Opens the fund search screen from the self-selected page.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.fundmarket.activity.FundSearchActivity;

/** The self-selected page's search button opens the fund search. */
class TipDialogListener implements View.OnClickListener {
	private final FundSelfSelectedActivity activity;

	TipDialogListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// setGoBack runs before the new screen starts, in the same order the manage button uses
		// before opening its screen.
		activity.setGoBack();
		activity.startActivity(new Intent(activity, FundSearchActivity.class));
	}
}
