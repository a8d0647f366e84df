package com.elveza.android.fund.fundtrade.activity.query;

import com.elveza.android.fund.fundtrade.activity.FundDisclaimerFragment;
import com.tencent.tauth.IUiListener;

/**
 * The trade query web page FundQueryHtmlActivity shows: the h5 bridge's trade query page (html5type 4),
 * of the host intent's order ("bid", "btype") or state ("Statu").
 */
public class QueryFragment extends FundDisclaimerFragment {

	@Override
	protected int getHtml5Type() {
		return 4;
	}

	/** Leaves the page: back to the bridge's root page, or back along the fund back stack. */
	public void finishOrReturn() {
		handleBack();
	}

	public void startShare() {
		helper.show();
	}

	public void endShare() {
		helper.dismiss();
	}

	public void shareToQZone(IUiListener listener) {
		shareToQzone(listener);
	}
}
