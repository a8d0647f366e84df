/*
 * Routes a row tap from the shared table view to the list screen that created this listener; each
 * constructor sets one activity field and leaves the other two null. Taps on the header row
 * (isTopRow) do nothing on any screen. The net-value screen hands the tap to its own item
 * listener. The rating and estimate screens first check the position against their fund list, then
 * record a return target and open the fund detail by the row's code.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.util.FundNavigator;

/** A tap on a fund's row of the rating, estimate or net-value list opens its detail. */
class TableItemClickListener implements TableView.OnTableItemClickListener {
	private final FundMarketStarsActivity activity;
	private final FundMarketEstimateActivity estimateActivity;
	private final FundMarketNetWorthActivity netWorthActivity;

	TableItemClickListener(FundMarketStarsActivity activity) {
		this.activity = activity;
		this.estimateActivity = null;
		this.netWorthActivity = null;
	}

	TableItemClickListener(FundMarketEstimateActivity activity) {
		this.activity = null;
		this.estimateActivity = activity;
		this.netWorthActivity = null;
	}

	TableItemClickListener(FundMarketNetWorthActivity activity) {
		this.activity = null;
		this.estimateActivity = null;
		this.netWorthActivity = activity;
	}

	@Override
	public void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id) {
		// Checked first, so a null rating field afterwards means the estimate constructor was
		// used.
		if (netWorthActivity != null) {
			if (!isTopRow) {
				netWorthActivity.itemClickListener.onItemClick(parent, view, position, id);
			}
		} else if (activity == null) {
			// Skips taps past the loaded funds. For example, position 20 with 20 funds loaded is
			// ignored.
			if (!isTopRow && position < estimateActivity.fundList.size()) {
				estimateActivity.rememberReturnPage();
				FundNavigator.FundDetailNavigator.startFundDetailByCode(estimateActivity, estimateActivity.fundList.get(position).getCode());
			}
		} else if (!isTopRow && position < activity.fundList.size()) {
			activity.saveBackTarget();
			FundNavigator.FundDetailNavigator.startFundDetailByCode(activity, ((FundItem) activity.fundList.get(position)).getCode());
		}
	}
}
