/*
 * Wraps an Android WebView for hybrid H5 pages. The view-based constructors find or take the
 * WebView, set up its settings and clients, and expose this object to page script as "nativeApp".
 * They also create a HybridWebBridge, which receives many of the host's message, permission,
 * result, resume, back and destroy calls. Page events from the WebViewClient and WebChromeClient
 * update the shared flags pageFinished, loadError and pendingJs, which onBackPressed reads, and
 * are relayed to an optional WebViewListener and CustomViewListener. Script sent to the page goes
 * through callJs, and the host calls destroyWebView at the end, which leaves webView null.
 */
package com.elveza.android.fund.hybrid.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.common.base64.Base64Encoder;
import com.elveza.android.activity.FundH5ScreenShotShareActivity;
import com.elveza.android.activity.FundShareImagePreviewActivity;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.hybrid.bridge.UrlRouter;
import com.elveza.android.fund.hybrid.weex.HybridWebBridge;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.image.BitmapUtil;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.NetworkUtil2;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.fundmanager.FundSettings;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.libdebug.DebugWindow;

import java.lang.reflect.Method;

/**
 * html5通用帮助类
 */
public class H5WebHelper {
    /**
     * Set by either view-based constructor and null after destroyWebView or with the no-argument
     * constructor; getContext, getMainHandler, callJs and configureWebSettings all need it
     * non-null.
     */
    public WebView webView;
    public boolean active;
    /**
     * Cleared at every page start; while it is non-empty, onBackPressed runs it as script instead
     * of going back in the web history.
     */
    public String pendingJs;
    public FundTab tabBar;
    private static final String TAG = "html5";
    public GTitleBar titleBar;
    /**
     * Set by onReceivedError and cleared by every callJs and runPendingJs; while it is true, a
     * back press closes the page.
     */
    public boolean loadError;
    /**
     * Set to true in onPageFinished; until then a back press closes the page rather than
     * navigating back in the web history.
     */
    public boolean pageFinished;
    private WebViewListener webViewListener;
    private CustomViewListener customViewListener;
    private HybridWebBridge weexBridge;
    protected H5Handler hostListener;
    private Handler mainHandler;
    public boolean ready;
    public boolean enabled = true;
    public DialogManager dataHelper;
    protected boolean pageLoading;
    public ShareManager shareProvider;
    /**
     * Records every URL passed to shouldOverrideUrlLoading, including those that the listener or
     * UrlRouter take.
     */
    public String lastOverrideUrl = "";
    /**
     * Changed only for URLs that reach the "http" branch of shouldOverrideUrlLoading, or through
     * setCurrentUrl.
     */
    public String currentUrl = "";
    private Bundle bundle;
    private PurchasePayTypeDialog dialog;
    public boolean cacheEnabled = true;

    public H5WebHelper() {

    }

    /**
     * Looks up the web view, tab bar and title bar by fixed ids under parent. Each may be missing.
     * The web view must be a FundWebView, and only a found web view is configured, so otherwise
     * weexBridge stays null.
     */
    public H5WebHelper(View parent) {
        webView = (FundWebView) parent.findViewById(R.id.activity_adlayout_webview);
        tabBar = (FundTab) parent.findViewById(R.id.fundtab_ad);
        if (tabBar != null)
            tabBar.setTabStyle(FundTab.STYLE_BLACK_WHITE);

        titleBar = (GTitleBar) parent.findViewById(R.id.titlebar_ad);
        if (titleBar != null)
            titleBar.setWebView(webView);

        if (webView != null)
            this.initWebView();
    }

    /**
     * A null view returns at once and leaves webView and weexBridge null.
     */
    public H5WebHelper(WebView view) {

        if (view == null)
            return;
        webView = view;
        this.initWebView();
    }

    public HybridWebBridge getWeexBridge() {
        return weexBridge;
    }


    public WebView getWebView() {
        return webView;
    }

    /**
     * Creates a Handler on the main looper of the web view's context unless setMainHandler
     * supplied one. callJs reads the field directly, so once this getter has run, later callJs
     * calls post to the handler instead of loading the script themselves.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(webView.getContext().getMainLooper());
        }
        return mainHandler;
    }


    public FundTab getTabBar() {
        return tabBar;
    }

    public GTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * 处理来自Fragment或Activity的int消息对应Hander处理方法
     *
     * @param msg
     */
    public void dispatchMessage(Message msg) {
        // Message code 23345 goes back through ActivityBackStack. Every other code is passed to
        // the bridge, which must exist.
        if (msg.what == 23345) {
            ActivityBackStack.goBack(getActivity());
        } else {
            weexBridge.handleMessage(msg);
        }

    }


    public void setHostListener(H5Handler handler) {
        hostListener = handler;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] strPermissions, int[] strResults){
        weexBridge.handlePermissionResult(requestCode, strPermissions, strResults);
    }

    /**
     * Runs the page's emfundWebViewDisappear function. Unlike notifyWebViewAppear, it does not
     * notify the bridge.
     */
    public void notifyWebViewDisappear() {
        if (this.getWebView() != null) {
            this.callJs("emfundWebViewDisappear()");
        }
    }

    public H5WebHelper setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
        return this;
    }

    public H5WebHelper setCustomViewListener(CustomViewListener customViewListener) {
        this.customViewListener = customViewListener;
        return this;
    }

    public H5WebHelper setDataHelper(DialogManager dataHelper) {
        this.dataHelper = dataHelper;
        return this;
    }

    public H5WebHelper setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
        return this;
    }

    /**
     * titleBar must be non-null. It is linked to the current webView, so call this after the web
     * view is set.
     */
    public H5WebHelper setTitleBar(GTitleBar titleBar) {
        this.titleBar = titleBar;
        this.titleBar.setWebView(webView);
        return this;
    }

    /**
     * A null bundle is ignored and keeps any bundle set earlier.
     */
    public H5WebHelper setBundle(Bundle bundle) {
        if (bundle != null) {
            this.bundle = bundle;
        }
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLoadError() {
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    /**
     * Creates a DialogManager on first use, with the web view's context.
     */
    public DialogManager getDataHelper() {
        if (dataHelper == null)
            dataHelper = new DialogManager(getContext());
        return dataHelper;
    }

    public H5WebHelper setShareProvider(ShareManager shareProvider) {
        this.shareProvider = shareProvider;
        return this;
    }

    /**
     * Installs the download handler, then the settings and both clients, then the bridge. The
     * clients read weexBridge only when a callback fires, so they see the bridge created here. A
     * second call replaces the bridge.
     */
    public H5WebHelper initWebView() {

        webView.setDownloadListener(new DownloadHandler());
        this.configureWebSettings();
        weexBridge = new HybridWebBridge(this);
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void configureWebSettings() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        // Stores web databases in the app-private "database" directory, taken from the application
        // context.
        String databasePath = webView
                .getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(databasePath);
        webSetting.setGeolocationEnabled(true);

        // Network images stay blocked until onPageFinished clears this flag.
        webSetting.setBlockNetworkImage(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Built-in zoom controls are switched on, but setSupportZoom(false) below turns zooming
        // off.
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptEnabled(true);
        // Page script can call the @JavascriptInterface methods of this object, the two screenshot
        // methods, as window.nativeApp.
        webView.addJavascriptInterface(this, "nativeApp");

        // On API 16 and above, pages loaded from file URLs may not read other files or other
        // origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Adds " TTJJ/" and the app's version name to the end of the default user agent.
        webSetting.setUserAgentString(webSetting.getUserAgentString()
                + " TTJJ/" + CommonUtils.getAppVersionName(webView.getContext()));

        webSetting.setDomStorageEnabled(true);

        // The app cache starts at 1024 * 1024 * 8 = 8,388,608 bytes; onReachedMaxAppCacheSize
        // raises it when full.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = webView
                .getContext().getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCachePath);

        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setTextZoom(100);
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, mixed HTTP content on HTTPS pages uses the compatibility mode.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // Calls setLoadWithOverviewMode(true) a second time by reflection. Any failure is only
        // printed.
        try {
            Class<?> clazz = Class.forName("android.webkit.WebSettings");
            Method method = clazz.getMethod("setLoadWithOverviewMode",
                    new Class[]{boolean.class});
            method.invoke(webView.getSettings(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webViewListener != null) {
                    webViewListener.onProgressChanged2(view, newProgress);
                }
            }

            // 应用缓存已满时将配额加倍
            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage,
                                                 long quota, WebStorage.QuotaUpdater quotaUpdater) {

                // The new quota is twice the storage needed, not twice the old quota: a request
                // for 10 MB sets the quota to 20 MB.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                FundLogger.debug(TAG, "onReceivedTitle:" + title);
                if (webViewListener != null) {
                    webViewListener.onReceivedTitle2(view, title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The listener gets the full-screen view before the default handling.
                if (customViewListener != null) {
                    customViewListener.showCustomView(view, callback);
                }
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                // This orientation overload skips customViewListener and uses only the default
                // handling.
                super.onShowCustomView(view, requestedOrientation, callback);
            }

            @Override
            public void onHideCustomView() {
                if (customViewListener != null) {
                    customViewListener.hideCustomView();
                }
                super.onHideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                // A listener replaces the default loading view shown while a video buffers.
                if (customViewListener != null) {
                    return customViewListener.getLoadingView();
                }
                return super.getVideoLoadingProgressView();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                FundLogger.debug("TTT", "doUpdateVisitedHistory");
                // The first history update after the FundSettings flag is set clears the WebView
                // history and resets the flag, so this happens once for each time the flag is set.
                if (FundSettings.isHqbClearCash()) {
                    FundSettings.setHqbClearCash(false);
                    webView.clearHistory();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String overrideUrl) {
                FundLogger.debug(TAG, "shouldOverrideUrlLoading:"
                        + overrideUrl);
                // Routing order: a listener that returns true wins, then UrlRouter with the
                // bridge, then the plain web fallback.
                lastOverrideUrl = overrideUrl;
                try {
                    // 如果有重写方法则不执行basewebHelper的loadUrl
                    if (webViewListener != null && webViewListener.shouldOverrideUrl(view, overrideUrl)) return true;
                    //是否交由H5/weex处理
                    if (UrlRouter.routeWithPrefix(getActivity(), overrideUrl, weexBridge)) {
                        return true;
                    }
                    //继续由H5处理
                    if (overrideUrl.toLowerCase().startsWith("http")) {
                        //合作方页面隐藏分享按钮
                        if (titleBar != null) {
                            // On a partner host or a URL with page=thirdpart, the second right
                            // button is hidden and hasWx is cleared on the share bean. Without a
                            // share provider, getAdBean returns a new AdBean and this change is
                            // not kept.
                            if (overrideUrl.toLowerCase().contains("m.coop.elveza.com") || overrideUrl.toLowerCase().contains("page=thirdpart")) {
                                titleBar.getRightSecondButton().setVisibility(View.GONE);
                                if (getAdBean() != null)
                                    getAdBean().setHasWx(false);
                            }
                        }
                        currentUrl = overrideUrl;
                        // Weex template URLs open as a separate Weex page and are not loaded in
                        // this view.
                        if (WeexUrlHelper.isWeexTemplateUrl(overrideUrl)) {
                            WeexUrlHelper.openWeexPage(getContext(), overrideUrl);
                        } else {
                            view.loadUrl(currentUrl);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only printed; the method still returns true, so the load
                    // counts as handled.
                    e.printStackTrace();
                }
                // The method always returns true, so the WebView never loads a URL itself; every
                // web load in this path goes through view.loadUrl.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Keeps the default SSL handling, which cancels the load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                FundLogger.debug(TAG, "onPageStarted--->" + url);
                DebugWindow.addLog("h5", url);
                // Clears pendingJs so that script meant for the previous page is not run by a
                // later back press.
                pageLoading = false;
                pendingJs = "";
                if (webViewListener != null) {
                    webViewListener.onPageStarted2(view, url, favicon);
                }
                // The bridge sees every URL that starts loading.
                weexBridge.toggleSelfFund(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks the page done and lets the images blocked in configureWebSettings load.
                pageFinished = true;
                if (webView != null) {
                    final WebSettings webSetting = webView.getSettings();
                    webSetting.setBlockNetworkImage(false);
                }
                if (webViewListener != null) {
                    webViewListener.onPageFinished2(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The flag is set before the listener runs, so the listener sees it.
                loadError = true;
                if (webViewListener != null) {
                    webViewListener.onReceivedError2(view, errorCode, description, failingUrl);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Page script calls this, on the WebView's JavaScript thread rather than the main thread, to
     * open the screenshot share screen.
     */
    @JavascriptInterface
    public void getHtmlScreenShotData(String base64) {
        openScreenshotActivity(base64, FundH5ScreenShotShareActivity.class);
    }

    @JavascriptInterface
    public void getHtmlScreenShotImage(String base64) {
        // Closes the progress dialog of a BaseActivity before opening the image preview.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeProgress();
        }
        openScreenshotActivity(base64, FundShareImagePreviewActivity.class);
    }


    /**
     * imageStr must be a data URL such as "data:image/jpeg;base64,AAAA": the part after the first
     * comma is decoded, and a string with no comma throws ArrayIndexOutOfBoundsException. The
     * bitmap is saved to a file, a back record is pushed, and then clas is started.
     */
    private void openScreenshotActivity(String imageStr, Class clas) {
        // The network check comes first and shows a toast when offline, even if imageStr is null.
        if (!NetworkUtil2.isNetworkConnected()) {
            Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getActivity() == null) return;
        if (imageStr == null) {
            return;
        }
        byte[] imageByte = Base64Encoder.decode(imageStr.split(",")[1].getBytes(), 0);
        Bitmap bgBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);

        // The file name is fixed, so each screenshot overwrites the one before.
        String imageUrl = StorageDirs.getStorageDir(getActivity()) + "h5screenshotshare.jpg";

        BitmapUtil.saveBitmap(bgBitmap, imageUrl);

        // Records the current activity so that ActivityBackStack can return to it from the started
        // screen.
        setGoBackStack();
        Intent intent = new Intent(webView.getContext(), clas);
        if (shareProvider != null) {
            // Only the preview activity gets the image path and share type, and only when a share
            // provider is set; the share activity gets no extras.
            if (clas.getName().equals(FundShareImagePreviewActivity.class.getName())) {
                intent.putExtra("image", imageUrl);
                intent.putExtra("sharetype", shareProvider.getCurrentShareType());
            }
        }
        getActivity().startActivity(intent);
    }


    /**
     * Runs emfundWebViewAppear on the page when there is a web view, then resumes the bridge in
     * any case.
     */
    public void notifyWebViewAppear() {
        if (this.getWebView() != null) {
            this.callJs("emfundWebViewAppear()");
        }

        weexBridge.onResumeBridge();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        weexBridge.handleActivityResult(requestCode, resultCode, data);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public ShareManager getShareProvider() {
        return this.shareProvider;
    }

    /**
     * Precedence: a listener that handles the press, then the bridge's sendLoginStatusToJs
     * returning true (close), then an open share panel (dismiss), then an unfinished or failed
     * page (close), then pendingJs (run), and last, web history back.
     */
    public void onBackPressed() {
        if (webViewListener != null) {
            if (webViewListener.handleBackPressed()) {
                return;
            }
        }
        if (weexBridge.sendLoginStatusToJs()) {
            closePage();
        } else if (shareProvider != null && shareProvider.isShowing()) {
            shareProvider.dismiss();
            return;
        } else if (!pageFinished || loadError) {
            closePage();
        } else if (webView != null) {
            // runPendingJs does not clear pendingJs, so each back press runs the same script again
            // until the next page start.
            if (!DisplayFormatUtil.isEmptyValue(pendingJs)) {
                runPendingJs();
            } else {
                FundLogger.debug("AAA", "webView.goBack()");
                goBackInWeb();
            }
        }

    }

    /**
     * Resets loadError as well, so a page that failed earlier is no longer closed by the next back
     * press.
     */
    protected void runPendingJs() {
        this.callJs(pendingJs);
        loadError = false;
    }

    /**
     * Returns false only when the user is not logged in and the share bean needs login. If the
     * activity is still usable, it pushes a back record and starts the current activity's own
     * class for result with request code 10002.
     */
    protected boolean ensureLoggedIn() {

        boolean logined = AccountManager.getInstance().hasLogined(getActivity());
        if (!logined && getAdBean().isNeedLogin()) {
            if (!ActivityUtil.isActivityUnavailable(getActivity())) {
                setGoBackStack();
                NavigationHelper.startActivityForResultChecked(getActivity(), getActivity().getClass().getName(), null,
                        10002);
            }
            return false;
        }
        return true;
    }


    /**
     * Without a share provider, each call returns a new AdBean, so nothing set on it is kept.
     */
    private AdBean getAdBean() {
        if (shareProvider != null) {
            return shareProvider.getShareBean();
        } else {
            return new AdBean();
        }
    }

    /**
     * 设置分享的图标
     */
    @SuppressWarnings("deprecation")
    public void initShareButton() {
        // A user whose account is not validated gets no share button. Otherwise the button shows
        // the share icon with no text, the provider's settings are reset, and a click opens the
        // share panel only after ensureLoggedIn passes.
        if (!AppStatusHelper.isAccountValidated(getContext())) {
            if (titleBar != null)
                titleBar.getRightSecondButton().setVisibility(View.GONE);
            return;
        } else {
            if (titleBar != null) {
                titleBar.getRightSecondButton().setVisibility(View.VISIBLE);
                titleBar.getRightSecondButton().setBackgroundResource(R.drawable.f_hd_016_02);
                titleBar.getRightSecondButton().setText("");
            }
            if (shareProvider != null) {
                shareProvider.resetSettings();
                shareProvider.setRefreshListener(new ShareManager.SettingActionListener() {
                    @Override
                    public void onNightModeChanged(boolean nightMode) {
                    }

                    @Override
                    public void onWordSizeChanged() {

                    }

                    @Override
                    public void onRefresh2() {
                        // The share panel's refresh action reloads the current page.
                        webView.reload();
                    }
                });
                if (titleBar != null)
                    titleBar.getRightSecondButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (ensureLoggedIn())
                                shareProvider.show();
                        }
                    });
            }
        }
    }

    /**
     * Returns the text between the first "(" and the last ")" after DisplayFormatUtil.urlDecode.
     * For "fn(a%20b)" that is the decode of "a%20b". "fn()" and "fn" both give null, and "f(g(x))"
     * gives the decode of "g(x)".
     */
    public String extractArguments(String jsprototype) {
        if (jsprototype.contains("(") && jsprototype.contains(")") && !jsprototype.substring(jsprototype.indexOf("("), jsprototype.length()).equals("()")) {
            return DisplayFormatUtil.urlDecode(jsprototype.substring(jsprototype.indexOf("(") + 1, jsprototype.lastIndexOf(")")));
        } else {
            return null;
        }
    }

    /**
     * Adds "javascript:" and, when the trimmed text does not end in ")", also "()": "shareSuccess"
     * becomes "javascript:shareSuccess()" and "foo(1)" becomes "javascript:foo(1)". Empty input
     * does nothing.
     */
    public void callJs(String actionName) {
        if (DisplayFormatUtil.isEmptyValue(actionName))
            return;
        if (actionName.trim().endsWith(")")) {
            actionName = "javascript:" + actionName;
        } else {
            actionName = "javascript:" + actionName + "()";
        }
        // With a handler, the URL is sent as a message with code 0x684 in obj. Without one, it is
        // loaded at once, which needs the calling thread to be the WebView's thread.
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage();
            msg.what = 0x684;
            msg.obj = actionName;
            mainHandler.sendMessage(msg);
        } else {
            webView.loadUrl(actionName);
        }
        FundLogger.debug(actionName);
        DebugWindow.addLog("h5", actionName);
        // Every call clears loadError, even when the script itself fails.
        loadError = false;
    }

    protected void goBackInWeb() {
        weexBridge.webViewGoBack();
    }

    /**
     * Starts the root activity by class name, then finishes this one. overridePendingTransition
     * comes after finish so that the slide animation applies to this change.
     */
    public void openRootActivity() {
        Intent intent = new Intent();
        intent.setClassName(getActivity(),
                "com.elveza.android.fund.centralis.activity.FundRootActivity");
        getActivity().startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * 接收分享的结果
     *
     */
    public void handleShareResult() {
        // When the bridge holds a non-empty current URL, that string is run as script; otherwise
        // shareSuccess() is called.
        if (webView == null)
            return;
        if (!DisplayFormatUtil.isEmptyValue(weexBridge.getCurrentUrl())) {
            this.callJs(weexBridge.getCurrentUrl());
        } else {
            this.callJs("shareSuccess()");
        }
    }

    public String getWeexData() {
        return weexBridge.extraParam;
    }

    /**
     * The bridge finishes with its result first. Then the activity finishes if its intent has
     * shouldFinish set to true; otherwise it goes back through ActivityBackStack.
     */
    public void closePage() {
        weexBridge.finishWithResult();
        if (getActivity().getIntent().getBooleanExtra("shouldFinish", false)) {
            getActivity().finish();
        } else {
            ActivityBackStack.goBack(getActivity());
        }
    }

    /**
     * Pushes a record whose "back2" key holds the current activity's class name; getActivity must
     * not be null here.
     */
    public void setGoBackStack() {

        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + getActivity().getClass().getName());
        Bundle record = new Bundle();
        record.putString("back2", getActivity().getClass().getName());
        ActivityBackStack.pushRecord(record);
    }

    protected class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Every download is handed to another app as an ACTION_VIEW intent for its URL instead
            // of being downloaded here.
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(it);
        }
    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * Callbacks ending in "2" mirror the WebView events of the same name. shouldOverrideUrl
     * returning true stops URL routing, and handleBackPressed returning true ends onBackPressed.
     */
    public interface WebViewListener {
        void onResultCode(int resultCode);

        void onProgressChanged2(WebView view, int newProgress);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedTitle2(WebView view, String title);

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onTitleBarAttached(GTitleBar titleBar);

        void onPageFinished2(WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);

        String getCurrentUrl();

        boolean handleBackPressed();
    }

    /**
     * Gets the full-screen custom views from the chrome client, such as video, and can supply the
     * video loading view.
     */
    public interface CustomViewListener {

        void hideCustomView();

        void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

        View getLoadingView();
    }

    /**
     * Casts the web view's context to Activity, so the web view must be built with an Activity
     * context or a ClassCastException is thrown. It returns null only when there is no web view or
     * context.
     */
    public Activity getActivity() {
        if (webView != null && webView.getContext() != null) {
            Activity activity = (Activity) webView.getContext();
            return activity;
        }
        return null;
    }

    /**
     * Needs webView to be non-null.
     */
    private Context getContext() {
        return webView.getContext();
    }

    /**
     * Tears down the bridge, detaches the view from its parent, removes its children, destroys it
     * and clears the field. A second call does nothing because webView is then null.
     */
    public void destroyWebView() {
        if (webView != null) {
            weexBridge.onDestroyBridge();
            FundLogger.verbose("baseHtml", "   destory  ");
            webView.loadUrl(null);
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
