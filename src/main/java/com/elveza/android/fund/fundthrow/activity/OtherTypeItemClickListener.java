package com.elveza.android.fund.fundthrow.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.fundthrow.api.FundThrowApi;

/** A tap on the "其他" list (指数, QDII): shows the table of that type's funds. */
class OtherTypeItemClickListener implements AdapterView.OnItemClickListener {
	private final FundThrowActivity activity;

	OtherTypeItemClickListener(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.qtListView.setVisibility(View.GONE);
		activity.tableView.setVisibility(View.VISIBLE);
		activity.sortType = (byte) (FundThrowApi.TYPE_INDEX + position);
		activity.resetQuery();
		activity.loadFunds(false, activity.queryParams.getRequestPage());
	}
}
