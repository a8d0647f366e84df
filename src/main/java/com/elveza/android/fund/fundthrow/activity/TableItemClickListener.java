/*
 * Opens the detail screen of the fund whose row was tapped, looking it up by position in the
 * activity's fund list.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.util.FundNavigator;

/** A tap on a fund's row opens its detail. */
class TableItemClickListener implements TableView.OnTableItemClickListener {
	private final FundThrowActivity activity;

	TableItemClickListener(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id) {
		// The top row holds no fund, and the bounds check skips positions past the loaded list.
		if (!isTopRow && position < activity.fundList.size()) {
			// Calls setGoBack before leaving, as the self-selected button does before starting its
			// screen.
			activity.setGoBack();
			FundNavigator.FundDetailNavigator.startFundDetailByCode(activity, ((FundItem) activity.fundList.get(position)).getCode());
		}
	}
}
