/*
 * Hosts an HTML5 account-opening page in a WebView and bridges it to native screens. onCreate sets
 * up the title bar, the retry overlay and the WebView, in that order. The WebViewClient catches
 * special URLs and turns them into calls, feedback, home or login navigation. The same activity is
 * registered as a JavaScript interface, so the page can steer the title and back handling and read
 * device info from jsGetBaseInfo. State is shared between WebView callbacks and bridge calls:
 * loadFailed, currentPageUrl, keepOriginalBehavior and useNativeBack.
 */
package com.elveza.android.fund.funduser.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.LeftSpecialButtonListener;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.helper.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * html5 开户
 * 
 */
public class FundOpenAccountHtml5Activity extends HttpListenerActivity implements BaseNavigationCallback,
		LeftSpecialButtonListener, RightSecondButtonListener, MessageCallback, GoBackListener {

	// 移动设备属性
	private static final String APP_NAME_KEY = "appname";
	/**
	 * Keys of the JSON object built by jsGetBaseInfo; PASS_KEY is only added when the current page
	 * passes the https and host check there.
	 */
	private static final String APP_VERSION_KEY = "appversion";
	private static final String PASS_KEY = "pass";
	private static final String FUND_INSTALLED_KEY = "fundinstalled";
	private static final String OS_KEY = "os";
	private static final String MODEL_KEY = "model";
	private static final String RESOLUTION_KEY = "resolution";
	private static final String NETWORK_TYPE_KEY = "networktype";
	private static final String PLANT_KEY = "plant";

	/**
	 * Set by onReceivedError and cleared before each load or reload; while true, onProgressChanged
	 * leaves the error overlay visible even at 100%.
	 */
	private boolean loadFailed = false;
	private static final String LOG_TAG = "FOA";

	// 是否保留原网页返回行为（过滤Js接口调用)
	private boolean keepOriginalBehavior = true;
	// 是否使用本地返回, true：webView.canGoback， false：调用Js goBack
	private boolean useNativeBack = true;
	/**
	 * Loaded only when the launching intent carries no non-empty "url" extra.
	 */
	private String url = "https://service.example/mob_service.html";
	/**
	 * Host of the URL that initWebView loads, captured once before loadUrl; jsGetBaseInfo compares
	 * the current page's host with it.
	 */
	private String trustedHost;
	/**
	 * Written in onPageStarted on the UI thread and read by jsGetBaseInfo on the JavaScript bridge
	 * thread, hence volatile.
	 */
	private volatile String currentPageUrl;
	private String pageTitle = "";

	/**
	 * Sent through messageHandler and handled in obtainMsg, which copies pageTitle into the title
	 * bar.
	 */
	private static final int MSG_UPDATE_TITLE = 1001; // 更新title_bar

	private GTitleBar titleBar;
	private FundWebView webView;
	private RelativeLayout webViewLayout;
	private Intent intent;
	private HandlerManager.MessageHandler messageHandler;
	private FundRefreshView refreshView;
	private static String CALL_PHONE_SCHEME = "ttjj-call-phone";
	private static String TEL_SCHEME = "tel";
	private static String FEEDBACK_SCHEME = "ttjj-feedback";
	private static final String CONNECT_SERVICE_URL = "emfundapp:connectservice";
	private static final String BACK_HOME_URL = "emfundapp:backhomepage";
	private static final String TRADE_LOGIN_URL = "emfundapp:tradelogin";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_open_account_html5);

		// Handler obtained for this activity; MSG_UPDATE_TITLE messages sent through it end up in
		// obtainMsg.
		messageHandler = HandlerManager.getInstance().obtainHandler(this);
		intent = getIntent();
		// intent must be assigned before initTitleBar and initWebView, which both read its extras.
		getIntentData();
		initTitleBar();
		// refreshView has to exist before initWebView, because the WebView callbacks show and hide
		// it.
		refreshView = (FundRefreshView) findViewById(R.id.tvhint_webviewloadfail);
		webViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
		initWebView();

	}

	private void initWebView() {
		webView = (FundWebView) findViewById(R.id.webview);
		titleBar.setWebView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		String s = webSettings.getUserAgentString();
		// The prefix is joined directly to the default user agent, with no separator.
		webSettings.setUserAgentString("ef_andriod" + s);
		webView.setDownloadListener(new DownloadStartListener());

		webSettings.setJavaScriptEnabled(true);
		// Exposes every @JavascriptInterface method of this activity to page scripts under this
		// name.
		webView.addJavascriptInterface(this, "eastmoney");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// 设置可以支持缩放 
		webSettings.setSupportZoom(true);
		// 设置出现缩放工具 
		webSettings.setBuiltInZoomControls(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger2.info(LOG_TAG, "shouldOverrideUrlLoading:" + url);
				// Matching is a case-insensitive substring test; any URL carrying this marker is
				// swallowed and never loaded.
				if (url.toLowerCase().contains("jskeeporiginalbehavior")) {
					return true;
				}
				// Either marker anywhere in the URL opens the call dialog instead of navigating.
				if (url.toLowerCase().contains(CALL_PHONE_SCHEME) || url.toLowerCase().contains(CONNECT_SERVICE_URL)) {
					fundDialogUtil.sendCallMessage(FundOpenAccountHtml5Activity.this);

					return true;
				}

				// For "tel:123/456", call is "123/456" and the dialog gets "123" and "456". For
				// "tel:123", numbers[1] throws, so the catch falls back to a single-number dialog
				// with the text after the colon.
				if (url.toLowerCase().startsWith(TEL_SCHEME + ":")) {
					String call = url.substring(url.indexOf(":") + 1, url.length());
					try {
						String[] numbers = call.split("/");
						CommonUtils.showCallDialog(FundOpenAccountHtml5Activity.this, numbers[0], numbers[1]);
					} catch (Exception e) {
						FundOpenAccountHtml5Activity.this.fundDialogUtil.showCallNumberDialog(FundOpenAccountHtml5Activity.this,
								CommonUtils.extractAfterColon(url));
					}
					return true;
				}

				if (url.toLowerCase().contains(FEEDBACK_SCHEME)) {
					// Records this screen on the back stack before leaving. The feedback screen is
					// started with the intent that launched this activity, so that intent's extras
					// go along with it.
					setGoBack();
					intent.setClassName(FundOpenAccountHtml5Activity.this,
							"com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
					intent.putExtra("feedstyle", "1");
					startActivity(intent);
					return true;
				}
				if (url.toLowerCase().contains(BACK_HOME_URL)) {
					// Trims the back stack before going back from this page.
					ActivityBackStack.resizeStack(1);
					ActivityBackStack.goBack(FundOpenAccountHtml5Activity.this);
					return true;
				}

				if (url.toLowerCase().contains(TRADE_LOGIN_URL)) {
					ActivityBackStack.resizeStack(1);
					Intent intent2 = new Intent(FundOpenAccountHtml5Activity.this, FundLoginActivity.class);
					startActivity(intent2);
					// The login screen replaces this page, so finishing keeps it out of the back
					// history.
					finish();
					return true;
				}
				// Any URL not matched above falls through to the default handling, which lets the
				// WebView load it.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Logger2.info(LOG_TAG, description + "url:" + failingUrl);
				// Shows the retry overlay; tapping it runs reloadListener.
				refreshView.setOnWholeClickListener(reloadListener);
				refreshView.setVisibility(View.VISIBLE);
				refreshView.dismissProgressByError();
				loadFailed = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Records each page as its load starts, so jsGetBaseInfo checks the page actually
				// being shown.
				currentPageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the overlay only on a complete load with no error reported.
				if (newProgress == 100 && !loadFailed) {
					refreshView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Logger2.debug(LOG_TAG, "onReceivedTitle=" + title);
				pageTitle = title;
				// The page's own title only reaches the title bar while keepOriginalBehavior is
				// set; otherwise onTitleRefreshed drives the title.
				if (keepOriginalBehavior)
					messageHandler.sendEmptyMessage(MSG_UPDATE_TITLE);
			}
		});

		String urlStr = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(urlStr)) {
			String params = urlStr.indexOf("?") > 0 ? "&first=true&t=app&appType=ttjj&MarketChannel"+CommonUtils.getEastmoneyChannelId(this) : "?first=true&t=app&appType=ttjj&MarketChannel"+CommonUtils.getEastmoneyChannelId(this);
			urlStr += params;
			Logger2.info(LOG_TAG, "url:" + urlStr);
			url = urlStr;
		}

		loadFailed = false;
		// Taken from the final URL, including any appended parameters, just before the first load.
		trustedHost = Uri.parse(url).getHost();
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the WebView from its layout before destroying it.
		webViewLayout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}

	private class DownloadStartListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Downloads are not handled in-app; the URL is handed to whichever activity answers
			// ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}

	}

	@Override
	protected void initView() {

	}
	/**
	 * Clears loadFailed before reloading, so a successful retry lets onProgressChanged hide the
	 * overlay again.
	 */
	private View.OnClickListener reloadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadFailed = false;
			webView.reload();
			refreshView.startProgress();
		}
	};

	protected void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar_forget_pwd);
		// The title bar is set up with the "title" extra from the launching intent.
		TitleBarHelper.setup(this, titleBar, 17, intent.getStringExtra("title"));
		titleBar.setTitleName(intent.getStringExtra("title"));
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void httpCompleted(ResponseHandler response) throws Exception {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webView != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
				// The back key simulates a click on the title bar's left button, so both take the
				// same back path.
				titleBar.getLeftButton().performClick();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			// With no WebView, any key press leaves through the back stack and is consumed.
			ActivityBackStack.goBack(this);
			return true;
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		// Any other message code is ignored.
		if (msg.what == MSG_UPDATE_TITLE)
			titleBar.setTitleName(pageTitle);
	}

	@Override
	public void setGoBack() {
		Bundle savedInstanceState = new Bundle();
		// Stores this class name under "back2" so the back stack can return here.
		savedInstanceState.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(savedInstanceState);
	}

	@Override
	public void onRightSecondButtonClick() {
		// Reloads only when the "style" extra is 11; for any other value the button does nothing.
		if (intent.getIntExtra("style", 0) == 11) {
			webView.reload();
		}
	}

	@Override
	public void onLeftSpecialButtonClick() {
		ActivityBackStack.goBack(this);
	}

	@Override
	public void onLeftButtonClick() {
		handleBackKey();
	}

	@JavascriptInterface
	public void JsKeepOriginalBehavior(boolean isKeepOrignal, boolean useLocalCanBack) {
		Logger2.debug(LOG_TAG, "JsKeepOriginalBehavior " + isKeepOrignal + "," + useLocalCanBack);
		this.keepOriginalBehavior = isKeepOrignal;
		this.useNativeBack = useLocalCanBack;
		if (keepOriginalBehavior)
			messageHandler.sendEmptyMessage(MSG_UPDATE_TITLE);
	}

	// 用于js修改pageTitle
	@JavascriptInterface
	public void onTitleRefreshed(final String title1, final String title2) {
		Logger2.debug(LOG_TAG, "onTitleRefreshed title1=" + title1 + ",title2=" + title2);

		// While the original behavior is kept, onReceivedTitle owns the title, so this call is
		// ignored; title2 is only logged.
		if (keepOriginalBehavior)
			return;

		// Title bar changes must run on the UI thread, and bridge calls do not.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleBar.setTitleName(title1);
			}
		});
	}

	private void handleBackKey() {
		Logger2.debug(LOG_TAG, "handleBackKeyClicked mWebView=" + webView);
		if (webView != null) {
			// With native back, the WebView's history is used first and the activity leaves when
			// that history is empty; otherwise the page's own goBack script is run. Nothing
			// happens if webView is null.
			if (useNativeBack) {// Go back by local method: webView.goBack();
				if (webView.canGoBack())
					webView.goBack();
				else
					ActivityBackStack.goBack(FundOpenAccountHtml5Activity.this);
			} else {// Call js method: window.eastmoney.goBack()
				webView.loadUrl("javascript:window.eastmoney.goBack()");
			}
		}
	}

	// 实现本地返回JS接口
	@JavascriptInterface
	public void goWhere(final int type) {
		Logger2.info(LOG_TAG, "gowhere------>" + type);
		// type 1 always leaves the activity; any other value steps back in the WebView history
		// first when it can.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (type == 1) { // 结束当前页面
					ActivityBackStack.goBack(FundOpenAccountHtml5Activity.this);
				} else {
					if (webView != null) {
						if (webView.canGoBack())
							webView.goBack();
						else
							ActivityBackStack.goBack(FundOpenAccountHtml5Activity.this);
					} else
						ActivityBackStack.goBack(FundOpenAccountHtml5Activity.this);
				}
			}
		});
	}

	@JavascriptInterface
	public void goWhere() {
		// The no-argument form behaves like goWhere(1) and leaves the activity.
		goWhere(1);
	}

	@JavascriptInterface
	public String jsGetBaseInfo() {
		JSONObject eastMoney = new JSONObject();
		String packageName = "", localVersion = "";
		PackageManager pm = getPackageManager();
		try {
			// If the package lookup fails, both name and version stay as empty strings.
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			packageName = getPackageName();
			localVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			eastMoney.put(APP_NAME_KEY, packageName);
			eastMoney.put(APP_VERSION_KEY, localVersion);
			Uri page = currentPageUrl == null ? null : Uri.parse(currentPageUrl);
			// PASS_KEY is added only for an https page whose host equals trustedHost. An http
			// page, or a page on another host after a redirect, gets the object without it.
			if (page != null && "https".equals(page.getScheme()) && trustedHost != null && trustedHost.equals(page.getHost()))
				eastMoney.put(PASS_KEY, FundUserManager.getInstance().getUser().getPI(this));

			eastMoney.put(FUND_INSTALLED_KEY, true);

			eastMoney.put(OS_KEY, "Android " + Build.VERSION.RELEASE);
			// The model name is URL-encoded as UTF-8, so a model such as "Pixel 7" becomes
			// "Pixel+7".
			eastMoney.put(MODEL_KEY, URLEncoder.encode(Build.MODEL, "UTF-8"));
			eastMoney.put(PLANT_KEY, "android");
			// Formatted as width, "X", height in pixels, for example "1080X1920".
			eastMoney.put(RESOLUTION_KEY, new StringBuilder().append(getWindowManager().getDefaultDisplay().getWidth())
					.append("X").append(getWindowManager().getDefaultDisplay().getHeight()).toString());
			eastMoney.put(NETWORK_TYPE_KEY, NetWorkManager.getNetworkTypeName(FundOpenAccountHtml5Activity.this));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger2.debug(LOG_TAG, "jsGetBaseInfo " + eastMoney.toString());
		return eastMoney.toString();
	}
}
