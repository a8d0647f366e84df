/*
 * Loads the point system page. It starts from the configured point address, optionally adds a "#"
 * section taken from "jf_gopage", and appends common parameters when there is no "?". A non-empty
 * "commonurl" from the extras replaces the whole built address.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

public class PointSystemHandler extends H5Handler {
	public static final String PAGE_INDEX = "index";
	public static final String PAGE_COUPONS = "coupons";
	public static final String PAGE_SIGN_IN = "signIn";

	private String page3 = "";

	@Override
	public void init() {
		if (activity != null && activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				// A non-empty bundle value is preferred; otherwise the intent's string extra is
				// used, which may be null.
				if (bundle != null
						&& !DisplayFormatUtil.isEmptyValue(bundle
								.getString("jf_gopage"))) {
					page3 = bundle.getString("jf_gopage");
				} else {
					page3 = intent.getStringExtra("jf_gopage");
				}
				if (bundle != null) {
					url = bundle.getString("commonurl");
				}
			}
		}
		prepare();
	}

	private void prepare() {
		loadUrl4();
	}

	protected void loadUrl4() {
		page.currentUrl = UrlConfig.fundPointUrl;
		if (!DisplayFormatUtil.isEmptyValue(page3)) {
			// Example: base "P" with jf_gopage "coupons" gives "P#coupons", and the parameters at
			// the next step go after that section.
			page.currentUrl += "#" + page3;
		}
		// The "?" check sees the whole address, including the section just added.
		if (!page.currentUrl.contains("?"))
			page.currentUrl += TradeUrlUtil.UrlParamsBuilder.buildUrl(true);
		// Applied last, so a given address overrides everything built above.
		if (!DisplayFormatUtil.isEmptyValue(url)) {
			page.currentUrl = url;
		}

		FundLogger.debug("PointSystem:url--->" + page.currentUrl);
		page.getWebView().loadUrl(page.currentUrl);
	}

	@Override
	public String getPageName() {
		return "jfxt";
	}

}
