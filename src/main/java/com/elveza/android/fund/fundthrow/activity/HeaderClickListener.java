package com.elveza.android.fund.fundthrow.activity;

import android.view.View;

import com.elveza.android.fund.fundthrow.R;

/**
 * A tap on a sortable header: a new column sorts descending, the same column again flips the
 * order; the list then reloads from its first page.
 */
class HeaderClickListener implements View.OnClickListener {
	private final FundThrowActivity activity;

	HeaderClickListener(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FundThrowActivity a = activity;
		for (int i = 0; i < a.sortKeys.length; i++) {
			if (a.headerLayouts[i] == v) {
				if (!a.sortSelected[i]) {
					a.sortSelected[i] = true;
					a.sortOrder = 0;
				} else {
					a.sortOrder = (byte) (a.sortOrder == 0 ? 1 : 0);
				}
				a.sortKey = a.sortKeys[i];
				a.sortArrows[i].setBackgroundResource(a.sortOrder == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
				a.sortArrows[i].setVisibility(View.VISIBLE);
			} else if (a.sortSelected[i]) {
				a.sortSelected[i] = false;
				a.sortArrows[i].setVisibility(View.GONE);
			}
		}
		a.resetQuery();
		a.loadFunds(false, a.queryParams.getRequestPage());
	}
}
