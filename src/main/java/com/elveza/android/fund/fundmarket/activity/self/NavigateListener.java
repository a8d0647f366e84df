package com.elveza.android.fund.fundmarket.activity.self;

import com.elveza.android.fund.ui.NavigateClickListener;

/** A tab of the self-selected list (开放, 货币, 理财, 封闭): another tab shows that tab's funds. */
class NavigateListener implements NavigateClickListener {
	private final FundSelfSelectedActivity activity;

	NavigateListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNavigateClick(int index) {
		if (activity.mTopMenuSelect != (byte) index) {
			activity.mTopMenuSelect = (byte) index;
			activity.queryKey = "";
			activity.loadTab((byte) index);
			activity.refreshState();
		}
	}
}
