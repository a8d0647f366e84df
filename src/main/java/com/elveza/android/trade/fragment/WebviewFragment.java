/*
 * Hosts a WebView for trading pages and, after a page finishes loading, pushes the logged-in
 * user's account data into it through a JavaScript call. The WebViewClient passes URLs that
 * CustomURL can handle to that class instead of loading them. It also tracks load errors in
 * hasError and calls sendUserInfo only for finished URLs that H5UrlChecker allows. sendUserInfo
 * builds a JSON object from UserInfo and device data, encrypting the account identifiers, then
 * runs the script on the UI thread.
 */
package com.elveza.android.trade.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.h5.security.H5UrlChecker;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.service.trade.common.UserInfo;

import org.json.JSONObject;

public class WebviewFragment extends TradeLoginBaseFragment {

	final String tag = this.getClass().getSimpleName();

	protected WebView webView;

	/**
	 * Account this page is for; sendUserInfo compares it with UserInfo's current key to set
	 * isCurrent. Being volatile, a write from another thread is seen by the thread running
	 * sendUserInfo.
	 */
	protected volatile String accountId;

	/**
	 * Set true by onReceivedError and cleared by onPageStarted, so when onPageFinished reads it,
	 * it reflects only the current load.
	 */
	boolean hasError = false;

	/**
	 * 0 隐藏 WebView，其他值显示 WebView
	 */
	final void setWebViewVisibility(int errorTag)
	{
		if (errorTag == 0) {
			webView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.VISIBLE);
		}
	}
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView not to load the URL itself, because
			// CustomURL.handle has processed it; other URLs get the default WebViewClient result.
			boolean flag = false;
			if (CustomURL.canHandle(url)) {
				CustomURL.handle(url);
				flag = true;
			} else {
				flag = super.shouldOverrideUrlLoading(view, url);
			}
			return flag;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			hasError = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger3.e(tag, "onPageFinished:" + hasError);
			// 用户信息只发给白名单内的页面（交易框架打开网页时的同一检查）
			if (H5UrlChecker.isUrlAllowed(url)) {
				sendUserInfo();
			}
			if (!hasError) {
				hasError = false;
				setWebViewVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hasError = true;
			setWebViewVisibility(View.VISIBLE);
			Logger2.e(tag, "onReceivedError");
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@TargetApi(8)
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			try {
				String message = consoleMessage.message();
				if (message.contains("Uncaught ReferenceError: AppBackPage is not defined")) {
				}
			} catch (Exception e) {
			}
			return super.onConsoleMessage(consoleMessage);
		}
	};

	/**
	 * 发送用户信息给web页面
	 */
	public void sendUserInfo() {
		// Any failure while building or posting, such as a missing user object, is caught and
		// logged, and then nothing is sent to the page.
		try {
			// Without an activity there is no UI thread to post to, so nothing is sent; the log
			// line below runs either way.
			if (mActivity != null) {
				final JSONObject userInfo = new JSONObject();
				String userId = UserInfo.getInstance().getKeyFunc();
				if (!TextUtils.isEmpty(userId)) {
					// The user id is encrypted with DesUtils using the key from getAppointKey,
					// then encoded to text; an empty id is sent as an empty string without being
					// encrypted.
					userId = EncodeUtil.Encoder.encode(DesUtils.encrypt(userId.getBytes("UTF-8"), DesUtils.getAppointKey()));
					userInfo.put("userId", userId);
				} else {
					userInfo.put("userId", "");
				}
				String xyzjzh = UserInfo.getInstance().getUser().getMainCreditAccount();
				if (!TextUtils.isEmpty(xyzjzh)) {
					// The main credit account is protected the same way as userId, and an empty
					// value is likewise sent as an empty string.
					xyzjzh = EncodeUtil.Encoder.encode(DesUtils.encrypt(xyzjzh.getBytes("UTF-8"), DesUtils.getAppointKey()));
					userInfo.put("xyzjzh", xyzjzh);
				} else {
					userInfo.put("xyzjzh", "");
				}

				String userName = UserInfo.getInstance().getUser().getKhmc();
				userInfo.put("userName", userName);
				userInfo.put("token", UserInfo.getInstance().getUser().getmToken());
				userInfo.put("yybdm", UserInfo.getInstance().getUser().getYybdm());
				String imei = DeviceUtil.getImei(mActivity);
				// The IMEI is only encoded, not encrypted, and its bytes use the platform default
				// charset.
				userInfo.put("mobileimei", EncodeUtil.Encoder.encode(imei.getBytes()));
				String release = "Android " + Build.VERSION.RELEASE;
				userInfo.put("androidosv", release);
				String mac = DeviceUtil.getMacAddress();
				userInfo.put("mobilemac", mac);
				// isCurrent is 1 when accountId equals the current user's key and 0 otherwise.
				userInfo.put("isCurrent",	accountId.equals(UserInfo.getInstance().getKeyFunc()) ? 1 : 0);
				Logger2.e(tag, accountId + ">>>current=" + UserInfo.getInstance().getKeyFunc());

				// 转义反斜杠和单引号，以便放入 JS 单引号字符串
				final String userInfoText = userInfo.toString().replace("\\", "\\\\").replace("'", "\\'");
				// WebView methods such as loadUrl must run on the UI thread, so the script call is
				// posted through the activity.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Calls the page's getCurrentAccountsV2 function, passing the escaped JSON
						// as a single-quoted string argument.
						webView.loadUrl("javascript:getCurrentAccountsV2('" + userInfoText + "')");
					}
				});
			}
			Logger2.e(tag, "mActivity=" + mActivity);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger3.e(tag, ex.toString());
		}
	}
}
