/*
 * Loads the address from the "commonurl" extra into the page's web view. It adds the app's
 * parameters unless "needparam" is set, and hides the title bar's second right button.
 */
package com.elveza.android.fund.hybrid.h5;

import android.view.View;

import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

public class CommonUrlHandler extends H5Handler {

    @Override
    public void init() {
		if (activity != null && activity.getIntent() != null) {
			// url stays null without an activity or intent, and loadUrl still runs with it.
			url = activity.getIntent().getStringExtra("commonurl");
		}

		prepare();
    }

	private void prepare() {
		loadUrl();
	}

	protected void loadUrl() {
		if (!isNeedParam()) {
			page.currentUrl = TradeUrlUtil.UrlParamsBuilder.buildUrlFor(url, true);
		} else {
			page.currentUrl = url;
		}
		page.titleBar.getRightSecondButton().setVisibility(View.GONE);
		FundLogger.debug("AAA", "url1--->" + page.currentUrl);
		page.webView.loadUrl(page.currentUrl);
	}

	@Override
	public String getPageName() {
		return "dctxz";
	}

}
