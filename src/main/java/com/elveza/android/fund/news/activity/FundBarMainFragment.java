/*
 * Hosts the fund bar web page inside a fragment built on the shared HTML fragment base. On resume
 * it reloads the bar index page only when UrlConfig.fundBarUrl differs from the URL it last
 * loaded. It runs a page script to refresh history once each time the JS bridge raises its static
 * pending flag. Links starting with http are not followed in place; each opens a separate activity
 * with the URL, plus a code taken from the URL fragment when the link carries the dynamics marker.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.elveza.android.fund.hybrid.bridge.HybridJsBridge;
import com.elveza.android.fund.hybrid.h5.FundBaseHtmlFragment;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

/** 基金吧
 * 
 * */
public class FundBarMainFragment extends FundBaseHtmlFragment {
	/**
	 * Lowercase, because it is matched against the lowercased target URL.
	 */
	protected static final String DYNAMICS_MARKER = "funddynamicsforfundbar";
	/**
	 * Null until the first resume; afterwards it holds the bar URL that was loaded, so a later
	 * change of UrlConfig.fundBarUrl triggers a fresh load.
	 */
	private String lastUrl = null;

	public void setTitleBar(GTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	protected void startTitleBarProgress() {
		// fragment中不显示titleBar的progressBar
	}

	@Override
	public void onResume() {
		super.onResume();
		FundLogger.debug("jjbar tmpUrl::" + lastUrl + " FundBar:" + UrlConfig.fundBarUrl);
		if (lastUrl == null || !lastUrl.equals(UrlConfig.fundBarUrl)) {
			lastUrl = UrlConfig.fundBarUrl;

			String url = TradeUrlUtil.appendParamsHash(UrlConfig.getBarIndexUrl(), TradeUrlUtil.UrlParamsBuilder.buildShareParams(true));
			FundLogger.debug("jjbar loadurl::" + url);
			webView.loadUrl(url);
		}

		// The flag is static and shared with the bridge; clearing it before the call makes the
		// refresh run once per raise.
		if (HybridJsBridge.pendingFlag) {
			HybridJsBridge.pendingFlag = false;
			this.requestUserInfo();
		}
	}

	@Override
	protected String getPageUrl() {
		return "jjb";
	}

	@Override
	protected boolean isTitleBarHidden() {
		return true;
	}

	private void requestUserInfo() {
		FundLogger.debug("jjbar", "javascript:refreshHistory()");
		webView.loadUrl("javascript:refreshHistory()");
	}

	/**
	 * Looks after the first '#', splits on "&&", and lowercases each part; the first part
	 * containing "postid" yields the text after its first "of", e.g. "x#a=1&&PostId=xof123" gives
	 * "123". With no '#' or no matching part it returns "".
	 */
	protected String isPlaceholderTitle(String url) {
		if (url.contains("#")) {
			String tmpUrl = url.substring(url.indexOf("#") + 1, url.length());
			String[] arr = tmpUrl.split("\\&\\&");
			for (int i = 0; i < arr.length; i++) {
				String url_temp = arr[i].toLowerCase();
				if (url_temp.contains("postid")) {
					return url_temp.substring(url_temp.indexOf("of") + 2, url_temp.length());
				}
			}
		}
		return "";
	}

	@Override
	public boolean shouldOverrideUrl(WebView webView, String targetUrl) {
		// The check ignores case and matches "https" as well; other schemes fall through to the
		// base class.
		if (targetUrl.toLowerCase().startsWith("http")) {
			setGoBack();
			Intent intent = new Intent();
			if (targetUrl.toLowerCase().contains(DYNAMICS_MARKER)) {
				// The extracted code is lowercased, since it is cut from the lowercased part.
				intent.putExtra("fundcode", isPlaceholderTitle(targetUrl));
			}
			intent.putExtra("commonurl", targetUrl);
			intent.setClassName(this.getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
			intent.putExtra("html5type", 0x02);
			startActivity(intent);
			return true;
		}
		return super.shouldOverrideUrl(webView, targetUrl);
	}

	/**
	 * Reloads whatever page the web view currently shows, without rechecking the bar URL.
	 */
	public void initWebView() {
		webView.reload();
	}
}
