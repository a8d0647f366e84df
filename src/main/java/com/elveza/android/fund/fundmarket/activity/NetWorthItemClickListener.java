/*
 * Opens the detail page of a net-value row's fund, looked up by the fund code of the row at the
 * tapped position.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.fundmarket.bean.FundNetWorthBean;
import com.elveza.android.fund.util.FundNavigator;

/** A tap on a row of the net-value list opens that fund's detail. */
class NetWorthItemClickListener implements AdapterView.OnItemClickListener {
	private final FundMarketNetWorthActivity activity;

	NetWorthItemClickListener(FundMarketNetWorthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only positions inside netWorthItems open a detail; any other position does nothing.
		if (position < activity.netWorthItems.size()) {
			// setGoBack runs before the detail screen starts.
			activity.setGoBack();
			FundNavigator.FundDetailNavigator.startFundDetailByCode(activity,
					((FundNetWorthBean) activity.netWorthItems.get(position)).getFundCode());
		}
	}
}
