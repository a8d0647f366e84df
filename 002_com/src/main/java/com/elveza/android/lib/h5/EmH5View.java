/*
 * A RelativeLayout that holds a configured WebView, a progress bar and a tap-to-reload error
 * panel. It forwards WebView and WebChromeClient events to an H5WebViewClient, which decides how
 * URLs, prompts, console messages and other page events are handled. The owner calls initEmH5View
 * with an H5Delegate, then forwards onNewIntent, onActivityResult, onResume, onPause and
 * onDestroy. A file input opens an image picker under request code 4102, and its result is passed
 * back to the stored upload callback; all other activity results go to the presenter. An optional
 * H5ChromeCallback can take over progress and error display.
 */
package com.elveza.android.lib.h5;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.h5.api.H5Container;
import com.elveza.android.lib.h5.api.H5Delegate;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.util.JsBridge;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.lib.h5.view.H5ChromeCallback;
import com.elveza.android.lib.h5.view.ui.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * H5容器控件，JavaScript调用Native通过拦截Prompt、Console和Url请求实现
 */
public class EmH5View extends RelativeLayout implements H5Container {
	/**
	 * Suffix appended to the system user agent. setUseragent swaps it by first cutting the current
	 * suffix off the end.
	 */
	private final String defaultUserAgent = ";eastmoney_android";
	private H5Delegate delegate;
	private WebView webView;
	private SmoothProgressBar progressBar;
	private RelativeLayout errorView;
	private TextView errorText;
	/**
	 * Pending file-input callbacks. The single-Uri one serves the old openFileChooser paths, and
	 * the array one serves onShowFileChooser.
	 */
	private ValueCallback<Uri> uploadCallback;
	private ValueCallback<Uri[]> uploadCallbackLollipop;
	private ProgressDialog loadingDialog;
	private H5ChromeCallback webListener;
	private String customUserAgent = defaultUserAgent;
	/**
	 * Exists from construction, so the WebView callbacks set in setupWebView never see null.
	 * initEmH5View later gives it its host view and delegate.
	 */
	private H5WebViewClient webPresenter = new H5WebViewClient();
	/**
	 * The WebView's starting encoding, captured before any change so loadUrl can restore it after
	 * a .txt load switched to GBK.
	 */
	private String defaultTextEncoding;

	/**
	 * Every constructor ends in initView, so the WebView and its clients are ready when
	 * construction returns.
	 */
	public EmH5View(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public EmH5View(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EmH5View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EmH5View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * 初始化内容控件
	 */
	private void initView(Context context) {
		//加载布局
		LayoutInflater.from(context).inflate(R.layout.h5_framelayout, this);

		//进度条
		this.progressBar = (SmoothProgressBar) findViewById(R.id.current_progress);
		// Tapping the error panel hides it, unless a listener or the presenter intercepts, and
		// reloads the page.
		this.errorView = (RelativeLayout) findViewById(R.id.error);
		this.errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		this.errorText = (TextView) findViewById(R.id.tv_error);
		this.webView = (WebView) findViewById(R.id.webview);

		setupWebView(webView);
	}

	private void setupWebView(final WebView webView) {
		webView.setBackgroundColor(Color.TRANSPARENT);

		WebSettings webSettings = this.webView.getSettings();
		defaultTextEncoding = webSettings.getDefaultTextEncodingName();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		if (android.os.Build.VERSION.SDK_INT >= 16) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		// The suffix is appended once here; setUseragent relies on it being the UA's ending.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + getCustomUserAgent());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setSavePassword(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true);

		// 设置自适应
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true);
		// Web database files go in the app-private "database" directory.
		webSettings.setDatabasePath(webView.getContext()
			.getApplicationContext()
			.getDir("database", Context.MODE_PRIVATE)
			.getPath());

		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setHorizontalScrollBarEnabled(false);

		try {
			// Sets overview mode a second time through reflection; any failure is only printed.
			Class.forName("android.webkit.WebSettings").getMethod("setLoadWithOverviewMode", boolean.class).invoke(webSettings, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// removeJavascriptInterface exists from API 11, hence the guard; these named
			// interfaces are dropped from the WebView.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibilityTraversal");
			webView.removeJavascriptInterface("accessibility");
		}
		// Text zoom is pinned at 100%, so the system font scale does not resize page text.
		webSettings.setTextZoom(100);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				H5Log.log("onPageStarted  url:" + url);
				// Each new page restarts the progress bar before the presenter hears of it.
				progressBar.reset();
				webPresenter.onPageStarted(webView, url, favicon);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				H5Log.log("onPageFinished  url:" + url);
				// Page finish reaches the presenter through onReceivedTitle with the URL. The
				// title event below reaches it through onPageFinished with the title.
				webPresenter.onReceivedTitle(webView, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				H5Log.log("shouldOverrideUrlLoading  url:" + url);
				// The presenter gets the first say; the default handling runs only when it returns
				// false.
				final boolean ret = webPresenter.shouldOverrideUrlLoading(webView, url);
				if (ret) {
					return true;
				}
				return super.shouldOverrideUrlLoading(webView, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {//错误回调
				super.onReceivedError(view, errorCode, description, failingUrl);
				webPresenter.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onLoadResource(WebView webview, String s) {//资源加载
				super.onLoadResource(webview, s);
				webPresenter.onLoadResource(webview, s);

			}
		});

		webView.setDownloadListener(new DownloadListener() {//下载回调
			@Override
			public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
				// Passes the URL, user agent, content disposition, MIME type and content length
				// straight to the presenter.
				webPresenter.onDownloadStart(s, s1, s2, s3, l);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				webPresenter.onPageFinished(view, title);
			}

			// These three overloads carry no @Override because they are not in the public
			// WebChromeClient API; older WebView versions call them by signature.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				H5Log.log("openFileChoose(ValueCallback<Uri> uploadMsg)");
				uploadCallback = uploadMsg;
				openImageChooser();
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {// openFileChooser方法，用于处理input type=file的情况
				H5Log.log("openFileChoose( ValueCallback uploadMsg, String acceptType )");
				uploadCallback = uploadMsg;
				openImageChooser();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
				H5Log.log("openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
				uploadCallback = uploadMsgs;
				openImageChooser();
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {//Lollipop 后的openFileChooser方法
				// With no activity to start a picker, returning false reports the request as
				// unhandled.
				if (getRootActivity() == null) {
					return false;
				}
				// Stored before the picker starts; onActivityResult answers it.
				uploadCallbackLollipop = filePathCallback;
				openImageChooser();
				return true;
			}

			// Every file request, whatever its accept type, opens an image-only picker under code
			// 4102, the code onActivityResult checks. With no activity, nothing starts.
			private void openImageChooser() {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				Activity activity = getRootActivity();
				if (activity != null) {
					activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), 4102);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				H5Log.log("onProgressChanged  newProgress:" + newProgress);
				// The bar is not moved here. It changes when the presenter calls the host's
				// setStatusBarColor, which maps to setProgress.
				webPresenter.onProgressChanged(newProgress);
			}

			@Override
			public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsResult) {
				// Prompts and console messages go to the presenter first. A true result means it
				// consumed them, and the default dialog or log is skipped.
				final boolean ret = webPresenter.onJsPrompt(webView, url, message, defaultValue, jsResult);
				if (!ret) {
					return super.onJsPrompt(webView, url, message, defaultValue, jsResult);
				}
				return true;
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				final boolean ret = webPresenter.onConsoleMessage(consoleMessage);
				if (ret) {
					return true;
				}
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				// On API 23 and up, only coarse location is checked. If it is granted, the origin
				// is allowed and the choice is not retained (third argument false). Otherwise the
				// delegate is asked for both permissions with code 8193. Below API 23, location is
				// always allowed.
				String perms[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(getRootActivity(), perms[0]) == PackageManager.PERMISSION_GRANTED) {
						callback.invoke(origin, true, false);
					} else {
						// 无定位权限：本次拒绝，页面不必等待；授权后页面再次请求即可
						callback.invoke(origin, false, false);
						if (delegate != null) {
							delegate.requestPermissions(perms, 8193);
						}
					}
				} else {
					callback.invoke(origin, true, false);
				}
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		// Overscroll and layer settings run after all clients are attached.
		setNeverScrollShadow(this.webView);
		setLayerTypeNone(this.webView);
	}

	/**
	 * Sets the delegate used by getRootActivity, dispatchEvent and the permission request, and
	 * gives the presenter an H5ActivityView mapped onto this view. Several methods map to other
	 * actions: setTitle shows a toast, and getTitle returns the URL. setStatusBarColor sets
	 * progress, while getToolbarHeight and getProgress return screen width and height. refresh
	 * clears history, setSubtitle loads with history cleared, and clearHistory reloads. setLoading
	 * toggles the error panel, and dismissDialog re-reports the page.
	 */
	public void initEmH5View(@NonNull H5Delegate delegate, Bundle savedInstanceState) {
		this.delegate = delegate;
		webPresenter.init(new H5ActivityView() {
			@Override
			public void dispatchEvent(String name, String data) {
				EmH5View.this.dispatchEvent(name, data);
			}

			@Override
			public Activity getActivity() {
				return EmH5View.this.getRootActivity();
			}

			@Override
			public void onBackPressed() {
				EmH5View.this.closeActivity();
			}

			@Override
			public void loadUrl(String url) {
				EmH5View.this.executeJS(url);
			}

			@Override
			public void finishPage() {
				EmH5View.this.doWebViewNativeGoBack();

			}

			@Override
			public void setTitle(String getTitle) {
				EmH5View.this.showToast(getTitle);
			}

			@Override
			public void setLoading(boolean isloading) {
				EmH5View.this.setErrorVisible(isloading);

			}

			@Override
			public String getTitle() {
				return EmH5View.this.getCurrentUrl();

			}

			@Override
			public void setStatusBarColor(int color) {
				EmH5View.this.setProgress(color);

			}

			@Override
			public int getToolbarHeight() {
				return EmH5View.this.getViewWidth();

			}

			@Override
			public int getProgress() {
				return EmH5View.this.getViewHeight();
			}

			@Override
			public void refresh() {
				EmH5View.this.clearWebHistory();
			}

			@Override
			public void setUrl(String url) {
				EmH5View.this.loadUrl(url);
			}

			@Override
			public void setSubtitle(String url) {
				EmH5View.this.loadUrlClearHistory(url);
			}

			@Override
			public Bundle getArguments() {
				return EmH5View.this.getFragmentArguments();
			}

			@Override
			public void clearHistory() {
				EmH5View.this.reload();
			}

			@Override
			public void showMessage(int messageId, String commandMsg) {
				EmH5View.this.showLoading(messageId, commandMsg);
			}

			@Override
			public boolean canGoBack() {
				return EmH5View.this.isCanBack();
			}

			@Override
			public void dismissDialog() {
				EmH5View.this.notifyPageChanged();
			}
		}, delegate, savedInstanceState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		webPresenter.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only code 4102 belongs to the file picker; every other code is handed to the presenter.
		if (requestCode == 4102) {
			if (resultCode == Activity.RESULT_OK) {
				// Before Lollipop the single-Uri callback gets the intent's data, or null when
				// there is no intent, and is then cleared.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
					if (null != uploadCallback) {
						uploadCallback.onReceiveValue(result);
						uploadCallback = null;
					}
				} else {
					if (null != uploadCallbackLollipop) {
						Uri[] results = null;
						// A ClipData with several picks fills the array, but a non-null data
						// string then replaces it with one Uri. Example: three clip items with no
						// data string give three Uris; the same plus a data string give one.
						if (null != intent) {
							String dataString = intent.getDataString();
							ClipData clipData = intent.getClipData();
							if (null != clipData) {
								results = new Uri[clipData.getItemCount()];
								for (int i = 0; i < clipData.getItemCount(); i++) {
									ClipData.Item item = clipData.getItemAt(i);
									results[i] = item.getUri();
								}
							}
							if (null != dataString) {
								results = new Uri[]{Uri.parse(dataString)};
							}
						}
						// The array stays null when there is no intent, or when it carries neither
						// clip data nor a data string.
						uploadCallbackLollipop.onReceiveValue(results);
						uploadCallbackLollipop = null;
					}
				}
			} else {
				// Any result other than OK answers whichever callbacks are pending with null.
				if (null != uploadCallbackLollipop) {
					uploadCallbackLollipop.onReceiveValue(null);
				}
				if (null != uploadCallback) {
					uploadCallback.onReceiveValue(null);
				}
			}
		} else {
			webPresenter.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onResume() {
		// WebView.onResume and onPause exist from API 11. The presenter is notified on every
		// version.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
		webPresenter.onResume();
	}

	@Override
	public void onPause() {
		if (Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
		webPresenter.onPause();
	}

	@Override
	public void onDestroy() {
		// The view is hidden and the presenter torn down before the WebView is destroyed; the
		// WebView must not be used after this.
		webView.setVisibility(View.GONE);
		webPresenter.onDestroy();

		if(webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	protected void dispatchEvent(String name, String data) {
		if (delegate != null) {
			delegate.dispatchEvent(name, data);
		}
	}

	protected Activity getRootActivity() {
		// The delegate's activity wins. The view's own context is the fallback when it is an
		// Activity; otherwise the result is null.
		if (delegate != null && null != delegate.getActivity()) {
			return delegate.getActivity();
		} else if (getContext() instanceof Activity) {
			return (Activity) getContext();
		}
		return null;
	}

	public void closeActivity() {
		// History is cleared first. Then the activity finishes unless the delegate's
		// interceptCloseActivity returns true; with no delegate it finishes unless it is already
		// finishing. Exceptions in either step are printed and dropped.
		try {
			if (webView != null) {
				webView.clearHistory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			boolean isNeverBack = true;
			if (delegate != null) {
				isNeverBack = !delegate.interceptCloseActivity();
			}
			if (isNeverBack) {
				if (getRootActivity() != null && !getRootActivity().isFinishing()) {
					getRootActivity().finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void executeJS(String jsRunScript) {
		try {
			JsBridge.executeJS(webView, jsRunScript);
		} catch (Exception e) {
			e.printStackTrace();
			H5Log.log("executeJS error");
		}
	}

	/**
	 * webview原生返回键处理
	 */
	public void doWebViewNativeGoBack() {
		// Steps back through WebView history while possible; at the first page it closes through
		// closeActivity.
		if (webView != null) {
			if (webView.canGoBack()) {//是否有返回历史
				webView.goBack();
			} else {
				closeActivity();
			}
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private void setErrorVisible(boolean isErrorVisible) {
		// Three layers decide in order: the optional H5ChromeCallback, then the presenter. Only if
		// both return false does the error panel itself change.
		if (webListener != null) {
			final boolean ret = webListener.interceptErrorVisible(isErrorVisible);
			if (ret) {
				return;
			}
		}
		final boolean ret = webPresenter.handleErrorVisible(isErrorVisible);
		if (!ret) {
			errorView.setVisibility(isErrorVisible ? View.VISIBLE : View.GONE);
		}
	}

	public String getCurrentUrl() {
		// The empty string is returned only when there is no WebView; WebView.getUrl may itself
		// return null.
		String currentUrl = "";
		if (null != webView) {
			currentUrl = webView.getUrl();
		}
		return currentUrl;
	}

	/**
	 * A listener returning true takes over the progress display; otherwise, or with no listener,
	 * the bar moves toward the value.
	 */
	protected void setProgress(int progress) {
		if (webListener != null) {
			final boolean ret = webListener.interceptProgress(progress);
			if (!ret) {
				progressBar.setTargetProgress(progress);
			}
		} else {
			progressBar.setTargetProgress(progress);
		}
	}

	/**
	 * Screen size in pixels from display metrics, not this view's measured size.
	 */
	protected int getViewWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	protected int getViewHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	protected void clearWebHistory() {
		if (null != webView) {
			webView.clearHistory();
		}
	}

	/**
	 * 加载外部页面
	 */
	public void loadUrl(String url) {

		H5Log.log("url:" + url);
		// Empty URLs are ignored. A .txt URL switches the default encoding to GBK, and other URLs
		// restore the encoding captured at setup so an earlier .txt load does not carry over. The
		// presenter's loadJs runs before each load, and one fixed extra header goes with the
		// request.
		if (null != webView && !TextUtils.isEmpty(url)) {
			if (url.endsWith(".txt")) {
				webView.getSettings().setDefaultTextEncodingName("gbk");
			} else if (defaultTextEncoding != null) {
				webView.getSettings().setDefaultTextEncodingName(defaultTextEncoding);
			}
			webPresenter.loadJs();
			Map<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("EMUA", "EastMoneyAPP Android");
			webView.loadUrl(url, extraHeaders);
		}
	}

	protected void loadUrlClearHistory(String url) {
		// History is cleared before the load. There is no encoding reset, no loadJs call and no
		// extra header, unlike loadUrl.
		if (null != webView && !TextUtils.isEmpty(url)) {
			webView.clearHistory();
			webView.loadUrl(url);
		}
	}

	protected Bundle getFragmentArguments() {
		if (delegate != null) {
			return delegate.getArguments();
		}
		// Returns an empty Bundle rather than null when no delegate is set.
		return new Bundle();
	}

	public void reload() {
		if (null != webView) {
			setErrorVisible(false);
			webView.reload();
		}
	}

	protected void showLoading(int commandId, String commandMsg) {
		// The dialog is built once and reused. commandId 0 shows it with the given message; any
		// other id dismisses it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(getContext());
			loadingDialog.setProgressStyle(0);
			loadingDialog.setTitle("提示");
			loadingDialog.setMessage("正在启动，请稍候...");
		}
		if (commandId == 0) {
			loadingDialog.setMessage(commandMsg);
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}

	public boolean isCanBack() {
		if (webView != null) {
			return webView.canGoBack();
		}
		return false;
	}

	protected void notifyPageChanged() {
		// Re-reports the current URL to the presenter through the same call used at page finish.
		webPresenter.onReceivedTitle(webView, getCurrentUrl());
	}

	public WebView getWebView() {
		return webView;
	}

	public H5WebViewClient getWebH5JSPresenter() {
		return webPresenter;
	}

	public void onBackPressed() {
		webPresenter.onBackPressed();
	}

	/**
	 * 设置自定义UseAgent
	 */
	public void setUseragent(String userAgent) {
		// If the current UA ends with the old suffix, that suffix is cut off before the new one is
		// added. Example: "X;a" with old ";a" and new ";b" becomes "X;b". If the UA no longer ends
		// with the old suffix, the new one is simply appended, and a null argument is appended as
		// the text "null".
		String oldUserAgent = getCustomUserAgent();
		this.customUserAgent = userAgent;
		if (null != webView) {
			String ua = webView.getSettings().getUserAgentString();
			if (oldUserAgent != null && ua != null && ua.endsWith(oldUserAgent)) {
				ua = ua.substring(0, ua.length() - oldUserAgent.length());
			}
			webView.getSettings().setUserAgentString(ua + getCustomUserAgent());
		}
	}

	/**
	 * 设置WebView的回调
	 */
	public void setWebCallBack(H5ChromeCallback webListener) {
		this.webListener = webListener;
		// The same listener is shared with the presenter and consulted by setErrorVisible and
		// setProgress.
		webPresenter.setViewListener(webListener);
	}

	/**
	 * 初始化各种颜色
	 */
	public void initBgColor(@DrawableRes int errorDrawale, @ColorInt int errorColor) {
		this.errorView.setBackgroundResource(errorDrawale);
		this.errorText.setTextColor(errorColor);
	}

	/**
	 * 进度条
	 */
	public SmoothProgressBar getProgressbar() {
		return this.progressBar;
	}

	/**
	 * 通用UA
	 */
	protected String getCustomUserAgent() {
		return customUserAgent;
	}

	/**
	 * 消除WebView滑动阴影
	 */
	protected void setNeverScrollShadow(View view) {
		try {
			// Build.VERSION.SDK is the API level as a string and is parsed here; any parse or
			// reflection failure is only printed.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
				java.lang.reflect.Method method = view.getClass().getMethod("setOverScrollMode", int.class);
				method.invoke(view, 0x2); // OVER_SCROLL_NEVER   = 0x2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setLayerTypeNone(WebView view) {
		try {
			// Sets the WebView to no offscreen layer; exceptions are printed.
			view.setLayerType(View.LAYER_TYPE_NONE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
