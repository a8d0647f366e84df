/*
 * Loads an ad or share web page into the attached page and, when no address was passed in, fetches
 * the ad's share details from the server. init reads the launching intent's extras (address, ad
 * id, AdBean, fund code flags), writes them into the page and its bridge, then calls loadContent.
 * loadContent always loads a page first, then may send a request with id 2207 through the
 * fragment. The reply comes back through onResponse, which fills the page's share bean and may
 * post message 1666 to the page's main handler. init dereferences page, so attachPage must run
 * before attachFragment triggers init.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.hybrid.weex.HybridWebBridge;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

public class AdShareHandler extends H5Handler {
	/**
	 * Starts empty, but init overwrites it with getStringExtra, which yields null when the extra
	 * is absent, so later readers check for null.
	 */
	protected String adId = "";

	@Override
	public void init() {
		if (activity != null && activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			url = intent.getStringExtra("commonurl");
			adId = intent.getStringExtra("adid");

			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				if (DisplayFormatUtil.isEmptyValue(url)) {
					url = bundle.getString("commonurl");
				}

				// The AdBean is only handed to the share provider when the extras carry one;
				// otherwise the provider keeps whatever it had.
				AdBean adBean = (AdBean) bundle.getSerializable("AdBean");
				if (adBean != null) {
					page.shareProvider.setAdBean(adBean);
				}
			}

			// Defaults to false when the launching intent has no "startad" flag.
			page.active = intent.getBooleanExtra("startad", false);

			HybridWebBridge weexBridge = page.getWeexBridge();
			weexBridge.fundCode = intent.getStringExtra("fundcode");
			weexBridge.fromFundDetail = intent.getBooleanExtra(
					"isfromfunddetail", false);
			// Fund code state is only touched for a non-empty code. lastFundCode is copied only
			// when the page was opened from fund detail. fundCodeFlag is static, so setting it
			// affects every HybridWebBridge.
			if (!DisplayFormatUtil.isEmptyValue(weexBridge.fundCode)) {

				if (weexBridge.fromFundDetail) {
					weexBridge.lastFundCode = weexBridge.fundCode;
				}
				HybridWebBridge.fundCodeFlag = true;
			}
		}

		// Runs even when there is no activity or intent. In that case url and adId are unchanged
		// and loadUrl takes the configured ad address path.
		loadContent();
	}

	/**
	 * The web view is always loaded first. The share info request is only sent when no address was
	 * given and a fragment exists. attachFragment assigns the fragment before calling init, so it
	 * is set on that path.
	 */
	private void loadContent() {
		loadUrl();
		if (DisplayFormatUtil.isEmptyValue(url) && fragment != null) {
			requestShareInfo();
		}
	}

	protected void loadUrl() {
		if (!DisplayFormatUtil.isEmptyValue(url)) {
			// With "needparam" set, the address is loaded verbatim. Otherwise it goes through
			// buildUrlFor, which adds the app's parameters.
			if (!isNeedParam()) {
				page.currentUrl = TradeUrlUtil.UrlParamsBuilder.buildUrlFor(url, true);
			} else {
				page.currentUrl = url;
			}
		} else {
			// With no address, the ad address configured for adId is used. The common parameter
			// string is concatenated straight onto it, with no separator added here.
			page.currentUrl = FundGlobalConfigManager.getInstance().getAdUrl(
					activity, adId)
					+ TradeUrlUtil.UrlParamsBuilder.buildUrl(true);
		}

		FundLogger.debug("AAA", "url1--->" + page.currentUrl);
		page.webView.loadUrl(page.currentUrl);
	}

	private void requestShareInfo() {
		Hashtable<String, String> head = new Hashtable<String, String>();
		// Hashtable rejects null values, so the id is only added when adId is non-null.
		if (adId != null) {
			head.put("Id", adId);
		}
		// The filled table returned by fillAppParams replaces head and becomes the query string of
		// the ad detail address.
		head = TradeParamUtil.fillAppParams(activity, head);
		TextRequest request = new TextRequest(ServerAddressManager.getInstance(activity)
				.getAdDetailUrl() + TradeUrlUtil.toQueryUrl(head));
		FundLogger.debug("AAA", "url--->" + request.url);
		// request id of the ad share info request
		request.requestId = 2207;
		// The reply is expected back in onResponse, marked with code 2207.
		fragment.resendRequest(request);
	}

	@Override
	public void onResponse(ResponseHandler handler) throws Exception {
		// Only NetworkResponse replies with code 2207 are handled; every other reply is ignored.
		if (handler != null && handler instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) handler;
			if (response.code == 2207) {
				// Malformed content or a missing field makes the JSON calls throw, and the
				// exception propagates out of onResponse. NeedLogin is read with optBoolean, so it
				// defaults to false when absent.
				JSONObject jsonObject = new JSONObject(response.content);
				FundLogger.debug("AAA", response.content);
				// resultCode is compared as the string "0". Any other value shows the server's
				// resultMessage as a toast and leaves the share bean untouched.
				if (jsonObject.getString("resultCode").equals("0")) {
					JSONObject shareinfo = jsonObject.getJSONObject("datas");
					page.shareProvider.getShareBean().setHasWx(
							shareinfo.getBoolean("HasWx"));
					page.shareProvider.getShareBean().setWxTitle(
							shareinfo.getString("WxTitle"));// title
					page.shareProvider.getShareBean().setImage(
							shareinfo.getString("WxImage"));
					page.shareProvider.getShareBean().setWxContent(
							shareinfo.getString("WxContent"));// content
					page.shareProvider.getShareBean().setWxUrl(
							shareinfo.getString("WxUrl"));// url
					page.shareProvider.getShareBean().setWxBackUrl(
							shareinfo.getString("WxBackUrl"));
					page.shareProvider.getShareBean().setNeedLogin(
							shareinfo.optBoolean("NeedLogin"));
					// The share types are cleared and the page is notified only when HasWx is
					// true. Otherwise the fields are stored but nothing is triggered.
					if (page.shareProvider.getShareBean().isHasWx()) {
						page.shareProvider.getShareBean().setShareTypes(new int[] {});
						// message id that applies the share info
						page.getMainHandler().sendEmptyMessage(1666);
					}
				} else {
					page.dataHelper.showToast(jsonObject
							.getString("resultMessage"));
				}
			}
		}
	}

	@Override
	public String getPageName() {
		if (adId != null) {
			// adId can be null after init, so null is turned into an empty page name.
			return adId;
		} else {
			return "";
		}
	}

	@Override
	public boolean isAuthRequired() {
		// H5Handler.initWebView returns this value, so this page always asks the host for a
		// signed-in user.
		return true;
	}
}
