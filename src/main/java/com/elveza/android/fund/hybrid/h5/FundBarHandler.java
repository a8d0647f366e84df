/*
 * Loads a page from the "commonurl" extra, adding share parameters and "terminal" unless
 * "needparam" is set. It falls back to the configured fund bar address when no address was given.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;

public class FundBarHandler extends H5Handler {

    @Override
    public void init() {
		if (activity != null && activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			page.currentUrl = intent.getStringExtra("commonurl");
			Hashtable<String, String> hashtable = TradeUrlUtil.UrlParamsBuilder.buildShareParams(true);
			// A plain substring check: "terminal" anywhere in the address, even inside another
			// parameter's value, skips adding terminal=true.
			if (page.currentUrl != null && !page.currentUrl.contains("terminal")) {
				hashtable.put("terminal", "true");
			}
			// With "needparam" set, the address is loaded as passed and the built table is
			// discarded.
			if (page.currentUrl != null && !isNeedParam())
				page.currentUrl = TradeUrlUtil.appendParamsHash(page.currentUrl,
						hashtable);
		}

		prepare();
    }

	private void prepare() {
		// The fallback address is loaded without any appended parameters.
		if (DisplayFormatUtil.isEmptyValue(page.currentUrl)) {
			page.currentUrl = UrlConfig.fundBarUrl;
		}
		FundLogger.debug("jjbar:contenturl:" + page.currentUrl);
		loadUrl3();
	}

	protected void loadUrl3() {
		page.getWebView().loadUrl(page.currentUrl);
	}

	@Override
	public String getPageName() {
		return "jjb";
	}
}
