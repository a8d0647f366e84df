/*
 * Opens a fund's detail page when a row of the self-selected list is tapped and that row is within
 * the activity's dataList.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.util.FundNavigator;

/** A tap on a fund of the self-selected list opens its detail. */
class FundItemClickListener implements AdapterView.OnItemClickListener {
	private final FundSelfSelectedActivity activity;

	FundItemClickListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past dataList's size opens nothing.
		if (position < activity.dataList.size()) {
			// Pushes a back record naming this activity before navigating away.
			activity.setGoBack();
			FundNavigator.FundDetailNavigator.startFundDetailByCode(activity, ((FundBean) activity.dataList.get(position)).getFundCode());
		}
	}
}
