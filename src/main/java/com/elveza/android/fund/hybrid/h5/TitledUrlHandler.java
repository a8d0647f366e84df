/*
 * Shows the "title" extra centred in the title bar, sets up the share button and loads the "url"
 * extra, falling back to "commonurl". Share parameters are always appended. version, os and a
 * random stamp are added only when the address has neither version nor os. When a callback arrives
 * from the page, the intent's title is put back.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class TitledUrlHandler extends H5Handler {

	String title2;

	@Override
	public void init() {
		// Without an activity or intent nothing is set up or loaded.
		if (activity != null && activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			TitleBarHelper.setup(activity, page.getTitleBar(), Gravity.CENTER,
					intent.getStringExtra("title"));
			page.initShareButton();
			title2 = intent.getStringExtra("title");
			page.getTitleBar().setTitleName(title2);
			page.currentUrl = intent.getStringExtra("url");
			if (DisplayFormatUtil.isEmptyValue(page.currentUrl)) {
				page.currentUrl = intent.getStringExtra("commonurl");
			}
			appendParams();
			loadUrl2();
		}
	}

	private void appendParams() {
		String url = page.currentUrl;
		if (!TextUtils.isEmpty(url)) {
			Hashtable<String, String> header = TradeUrlUtil.UrlParamsBuilder.buildShareParams(true);
			// Both must be missing. If either version or os is already present, none of the three
			// is added.
			if (!hasParam(url, "version") && !hasParam(url, "os")) {
				header.put("version", CommonUtils.getAppVersionName(activity));
				header.put("os", "android");
				// The current time in milliseconds makes each load's address differ.
				header.put("random", String.valueOf(System.currentTimeMillis()));
			}
			page.currentUrl = TradeUrlUtil.UrlParamsBuilder.appendParamsFor(url, header);
		}

	}

	private static boolean hasParam(String url, String name) {
		// Matches name only right after "?" or "&" and followed by "=". "a?os=1" has os, while
		// "a#os=1" and "a?ios=1" do not.
		return Pattern.compile("[?&]" + name + "=").matcher(url).find();
	}

	protected void loadUrl2() {
		FundLogger.debug("url:" + page.currentUrl);
		if (!TextUtils.isEmpty(page.currentUrl)) {
			page.getWebView().loadUrl(page.currentUrl);
		}
	}

	@Override
	public void onCallbackReceived(String content) {
		// Restores the intent's title, replacing any title set meanwhile.
		if (!DisplayFormatUtil.isEmptyValue(title2)) {
			page.getTitleBar().setTitleName(title2);
		}
	}

	@Override
	public String getPageName() {
		return "";
	}

}
