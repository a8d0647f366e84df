package com.elveza.android.fund.fundtrade.activity.pointsystem;

import com.elveza.android.fund.fundtrade.activity.FundDisclaimerFragment;
import com.tencent.tauth.IUiListener;

/**
 * The points (jf) web page FundPointHtmlActivity shows: the h5 bridge's points page (html5type 3),
 * opened on the host intent's "jf_gopage" section.
 */
public class PointFragment extends FundDisclaimerFragment {

	@Override
	protected int getHtml5Type() {
		return 3;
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
