/*
 * Hosts a WebView together with a progress bar and a tap-to-reload error layout, and connects the
 * page to an H5JSPresenter. init must be called with the host, and it gives the presenter two
 * adapters that map its requests (title, reload, close, run a script, load a URL, show a toast or
 * a dialog) onto this view's methods. The WebViewClient, the WebUIClient and the download listener
 * give the presenter the first chance at each event and fall back to the default handling. The
 * host must forward onResume, onPause, onDestroy, onNewIntent and onActivityResult, since the last
 * of these also completes file chooser requests kept in uploadMessageAboveL.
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

import com.elveza.android.lib.h5.api.H5Delegate;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.lib.h5.view.H5AttachView;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.h5.util.WebJsUtil;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.h5.view.WebViewEventListener;
import com.elveza.android.lib.h5.view.ui.SmoothProgressBar;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EmH5View extends RelativeLayout {

    private WebView webView;
    private H5AttachView host;
    private WebViewEventListener webCallBack;
    private SmoothProgressBar progressBar;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private ProgressDialog progressDialog;
    private final String userAgentTag = ";eastmoney_android";
    /**
     * This suffix is appended to the WebView's user agent in configWebView, and setUseragent
     * strips it off again before appending a replacement.
     */
    private String customUserAgent = ";eastmoney_android";
    /**
     * Field initializers run before the constructor body calls initView, so the WebView callbacks
     * installed there always find a presenter.
     */
    private H5JSPresenter jsPresenter = new H5JSPresenter();
    /**
     * Captured in configWebView before any change, so loadUrl can restore it after a ".txt" URL
     * switched the encoding.
     */
    private String defaultTextEncoding;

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

    @TargetApi(21)
    public EmH5View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Stores the host that receives title, permission, argument and close requests, then hands the
     * presenter its views. It should be called before a page is loaded so that the presenter's
     * page callbacks have a view to act on.
     */
    public void init(@NonNull H5AttachView host, Bundle bundle) {
        this.host = host;
        // Every method of this adapter calls back into EmH5View, except onUrlChanged, handleResult
        // and handleEvent, which do nothing.
        jsPresenter.attachView(new H5View() {
            @Override
            public Activity getActivity() {
                return getRootActivity();
            }

            @Override
            public void onRefresh() {
                EmH5View.this.reload();
            }

            @Override
            public void closeView() {
                closeWindow();
            }

            @Override
            public void executeJs(String content) {
                executeJS(content);
            }

            @Override
            public void onUrlChanged(String url) {
            }

            @Override
            public void setHideWebView(boolean isHide) {
                // Hiding here means showing the error layout, which covers the page, and the
                // WebView's own visibility is left alone.
                setErrorVisible(isHide);
            }

            @Override
            public String getUrl() {
                return getCurrentUrl();
            }

            @Override
            public void setVisibilityWhenLoaded(int visibility) {
                // Unlike setHideWebView, this changes the WebView itself.
                webView.setVisibility(visibility);
            }

            @Override
            public void loadUrlAndClearHistory(String url) {
                loadUrlClearHistory(url);
            }

            @Override
            public void handleResult(int requestCode, String result) {
            }

            @Override
            public void handleEvent(String key, String data) {
            }

            public void setTitleBar(String title, String params) {
                EmH5View.this.setTitleBar(title,params);
            }

            public Activity getRootActivity() {
                return EmH5View.this.getRootActivity();
            }

            public void closeWindow() {
                EmH5View.this.closeWindow();
            }

            public void executeJS(String arg) {
                EmH5View.this.executeJS(arg);
            }

            public void goBack() {
                EmH5View.this.goBack();
            }

            public void showToast(String msg) {
                EmH5View.this.showToast(msg);
            }

            public void setErrorVisible(boolean errorVisibile) {
                EmH5View.this.setErrorVisible(errorVisibile);
            }

            public String getCurrentUrl() {
                return EmH5View.this.getCurrentUrl();
            }

            public void setProgress(int newProgress) {
                EmH5View.this.setProgress(newProgress);
            }

            public void loadUrl(String url) {
                EmH5View.this.loadUrl(url);
            }

            public void loadUrlClearHistory(String newUrl) {
                EmH5View.this.loadUrlClearHistory(newUrl);
            }

            public Bundle getFragmentArguments() {
                return EmH5View.this.getFragmentArguments();
            }

            public void showLoading(int isLoading, String arg) {
                EmH5View.this.showLoading(isLoading,arg);
            }

            public void notifyPageFinished() {
                EmH5View.this.notifyPageFinished();
            }
        }, host, bundle);
        // the page's plugins (PluginRegistry, e.g. the shell's H5JsBridge) see the page through this view
        jsPresenter.init(new H5ActivityView() {
            public void setTitle(String title) { setTitleBar(title, null); }
            public void setSubtitle(String subtitle) { }
            public int getToolbarHeight() { return 0; }
            public void dismissDialog() { if (progressDialog != null) progressDialog.dismiss(); }
            public String getTitle() { return webView == null ? null : webView.getTitle(); }
            public void finishPage() { closeWindow(); }
            public void refresh() { reload(); }
            public void setLoading(boolean isError) { setErrorVisible(isError); }
            public void setUrl(String url) { EmH5View.this.loadUrl(url); }
            public void setStatusBarColor(int progress) { setProgress(progress); }
            public int getProgress() { return webView == null ? 0 : webView.getProgress(); }
            public void showMessage(int type, String msg) { showToast(msg); }
            public Activity getActivity() { return getRootActivity(); }
            public Bundle getArguments() { return getFragmentArguments(); }
            public boolean canGoBack() { return webView != null && webView.canGoBack(); }
            /** A page address loads; anything else is a script for the page. */
            public void loadUrl(String url) {
                if (url != null && (url.startsWith("http") || url.startsWith("file:"))) {
                    EmH5View.this.loadUrl(url);
                } else {
                    executeJS(url);
                }
            }
            public void clearHistory() { if (webView != null) webView.clearHistory(); }
            public void evaluateScript(String script, String sign) { executeJS(script); }
            public void onBackPressed() { goBack(); }
        }, host instanceof H5Delegate ? (H5Delegate) host : null, bundle);
    }

    /**
     * The host must call this so that the presenter sees intents that are delivered to an already
     * running activity.
     */
    public void onNewIntent(Intent intent) {
        this.jsPresenter.dispatchNewIntent(intent);
    }

    private ValueCallback<Uri> uploadMessage;
    /**
     * Holds the callback from onShowFileChooser until onActivityResult answers it, and is cleared
     * after delivery so that each callback is answered only once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Only PICK_REQUEST_CODE results are handled here, as answers to the file chooser, and every
     * other request code goes to the presenter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // Builds before API 21 use the single-Uri callback and later builds use the array
                // callback, matching how the chooser was opened.
                if (Build.VERSION.SDK_INT < 21) {
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK)
                        result = data.getData();

                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }

                } else {

                    if (uploadMessageAboveL != null) {
                        Uri[] results = null;
                        if (data != null) {
                            String dataString = data.getDataString();
                            ClipData clipData = data.getClipData();
                            // A selection of several items arrives as ClipData, giving one Uri per
                            // item; picking 3 images gives an array of 3.
                            if (clipData != null) {
                                //for multi-choise
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                                //for multi-choise END
                            }
                            if (dataString != null)
                                results = new Uri[]{Uri.parse(dataString)};
                        }
                        // WebView expects each chooser callback to be answered; a null array tells
                        // the page that nothing was chosen.
                        uploadMessageAboveL.onReceiveValue(results);
                        uploadMessageAboveL = null;
                    }
                }
            } else {
                //cancel
                if (uploadMessageAboveL != null) {
                    // A cancelled or failed pick answers the waiting callbacks with null.
                    uploadMessageAboveL.onReceiveValue(null);
                }

                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
            }
        } else {
            this.jsPresenter.dispatchActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The WebView's onResume needs API 11 or later, and the presenter is told after the WebView
     * resumes.
     */
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        this.jsPresenter.dispatchResume();
    }

    /**
     * Pauses the WebView first (API 11 or later), then tells the presenter.
     */
    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        this.jsPresenter.dispatchPause();
    }

    /**
     * The presenter is told before the WebView is destroyed, so it can still use the page; after
     * this the view cannot load anything.
     */
    public void onDestroy() {
        webView.setVisibility(GONE);
        this.jsPresenter.dispatchDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * 设置TitleBar内容
     *
     * @param title  标题
     * @param params 参数json 详情 {name:"标题",color:"#红绿蓝"}
     */
    protected void setTitleBar(String title, String params) {
        if (host != null) {
            host.setTitleBar(title, params);
        }
    }

    /**
     * 获取根活动
     */
    protected Activity getRootActivity() {
        // Prefers the host's activity, then this view's context if it is an Activity, and
        // otherwise returns null, so callers must check the result.
        return host != null && host.getRootActivity() != null ? host.getRootActivity() : (getContext() instanceof Activity) ? (Activity) getContext() : null;
    }

    /**
     * Each step sits in its own try so that a failure while clearing history still lets the
     * activity finish. The activity finishes only when there is no host or the host does not
     * intercept the close, and only when an activity exists that is not already finishing.
     */
    public void closeWindow() {
        try {
            if (webView != null) {
                webView.clearHistory();//关闭H5时，清空历史记录
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if ((host != null ? !host.isInterceptClose() : true) && getRootActivity() != null && !getRootActivity().isFinishing()) {
                getRootActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行js
     */
    public void executeJS(String newUrl) {
        try {
            // Any exception from running the script is printed and logged, and is never passed to
            // the caller.
            WebJsUtil.executeJs(webView, newUrl);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.debug("executeJS error");
        }
    }


    /**
     * 返回上一个页面
     */
    public void goBack() {
        // Moves back while the WebView has history, and closes the window once there is none, so a
        // repeated back press ends on closeWindow. Without a WebView it does nothing.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeWindow();
            }
        }
    }

    /**
     * 显示toast提示
     *
     * @param msg 提示信息
     */
    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each callback here offers the event to the presenter first and uses the WebChromeClient
     * default only if the presenter does not handle it.
     */
    private class WebUIClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            jsPresenter.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            //若jsPresenter已拦截,不再走基类的拦截
            if (!jsPresenter.onJsPrompt(view, url, message, defaultValue, result)) {
                // The presenter returned false, so the default prompt handling applies.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // The default handler runs only when the presenter did not consume the console
            // message.
            return jsPresenter.onConsoleMessage(consoleMessage) || super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(
                final String origin, final GeolocationPermissions.Callback callback) {

            // Only the coarse permission, at index 0, is checked, while both permissions are
            // requested.
            final String[] locationPerms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getRootActivity(), locationPerms[0])
                        == PackageManager.PERMISSION_GRANTED) {
                    // The last argument false means the grant is not retained, so the page is
                    // asked again on its next location request.
                    callback.invoke(origin, true, false);
                } else {
                    // 无定位权限：本次拒绝，页面不必等待；授权后页面再次请求即可
                    callback.invoke(origin, false, false);
                    // The request goes through the host, tagged with REQUEST_LOCATION, and the
                    // current prompt has already been denied.
                    if (host != null) {
                        host.requestPermissions(locationPerms, REQUEST_LOCATION);
                    }
                }
            } else {
                // Before API 23 location permission is granted at install time, so the page is
                // allowed directly.
                callback.invoke(origin, true, false);
            }

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning false tells the WebView that no chooser was opened, and the callback is
            // then neither stored nor answered.
            if (getRootActivity() == null) {
                return false;
            }
            // The callback is kept until onActivityResult answers it with the pick.
            uploadMessageAboveL = filePathCallback;
            launchFileChooser();
            return true;
        }

        private void launchFileChooser() {
            // Opens a chooser for openable image content only, and the page's file chooser
            // parameters are not used.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Activity activity = getRootActivity();
            if (activity != null) {
                // The result reaches the activity, so the host must pass it on to onActivityResult
                // here with PICK_REQUEST_CODE.
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), PICK_REQUEST_CODE);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            H5Log.debug("onProgressChanged  newProgress:" + newProgress);
            // If the presenter does not take over the progress, setProgress gives webCallBack the
            // next chance before the bar is updated.
            if (!jsPresenter.onProgressChanged(newProgress)) {
                setProgress(newProgress);
            }
        }
    }

    private static final int PICK_REQUEST_CODE = 4102;

    private static final int REQUEST_LOCATION = 8193;


    /**
     * 设置FragmentView错误提示是否可见
     *
     * @param visibility 错误提示的可见性
     */
    private void setErrorLayoutVisibility(int visibility) {
        // The layout changes only if neither listener handles the request; webCallBack is asked
        // first, and the presenter is not asked once webCallBack has handled it.
        if ((webCallBack != null && webCallBack.isHandleShowErrorLayout(visibility)) || jsPresenter.isHandleShowErrorLayout(visibility)) {

        } else {
            this.errorLayout.setVisibility(visibility);
        }
    }

    /**
     * 设置FragmentView错误提示是否可见
     *
     * @param isVisible true表示错误提示显示
     */
    private void setErrorVisible(boolean isVisible) {
        setErrorLayoutVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 获取加载网页的当前地址
     */
    public String getCurrentUrl() {
        // Returns "" without a WebView, and otherwise whatever the WebView reports, which can be
        // null before any page has loaded.
        String currentUrl = "";
        if (webView != null) {
            currentUrl = webView.getUrl();
        }
        return currentUrl;
    }

    /**
     * 设置当前进度
     *
     * @param newProgress WebView当前加载网页进度
     */
    protected void setProgress(int newProgress) {
        // webCallBack can take over progress display by returning true, and otherwise the bar
        // moves toward the new value.
        if (webCallBack == null || !webCallBack.onProgressChanged(newProgress)) {
            progressBar.setTargetProgress(newProgress);
        }
    }

    /**
     * 获取View宽度
     *
     * @return View宽度
     */
    protected int getViewWidth() {
        // Uses the display metrics, so this is the screen width and not this view's measured
        // width.
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取View高度
     *
     * @return View高度
     */
    protected int getViewHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 加载页面
     *
     * @param url        网页地址
     */
    public void loadUrl(String url) {
        H5Log.debug("url:" + url);
        // A call without a WebView or with a null or empty URL is ignored.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // ".txt" URLs are read as gbk, and any other URL restores the captured default so that gbk
        // does not stick: loading "a.txt" and then "b.html" leaves the default encoding in place.
        if (url.endsWith(".txt")) {
            webView.getSettings().setDefaultTextEncodingName("gbk");
        } else if (defaultTextEncoding != null) {
            webView.getSettings().setDefaultTextEncodingName(defaultTextEncoding);
        }

        // The bridge is injected again before every load made through this method.
        jsPresenter.injectJsBridge();
        Map<String, String> extraHeaders = new HashMap<>();
        // WebView sends these headers only with this top-level request, not with the page's
        // subresources.
        extraHeaders.put("EMUA", "EastMoneyAPP Android");
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * 清除历史记录 然后加载页面
     *
     * @param newUrl 网页地址
     */
    protected void loadUrlClearHistory(String newUrl) {
        // Unlike loadUrl, this sets no encoding, injects no bridge and adds no header; it only
        // clears history before loading.
        if (webView == null || TextUtils.isEmpty(newUrl)) {
            return;
        }
        webView.clearHistory();
        webView.loadUrl(newUrl);
    }

    /**
     * 获取传递给FragmentView的参数
     *
     * @return Bundle参数
     */
    protected Bundle getFragmentArguments() {
        // Without a host an empty Bundle is returned instead of null.
        return host != null ? host.getFragmentArguments() : new Bundle();
    }


    /**
     * 重新加载WebView
     */
    public void reload() {
        if (webView != null) {
            // The error layout is hidden first so that the reloaded page is visible; a failing
            // reload can show it again through the presenter.
            setErrorVisible(false);
            webView.reload();
        }
    }

    /**
     * 显示Loading进度等待提示框
     *
     * @param isLoading   是否正在加载
     * @param title 加载信息提示
     */
    protected void showLoading(int isLoading, String title) {
        // The dialog is created once and reused, and its default message is replaced by the title
        // each time it is shown.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在启动，请稍候...");
        }
        // Only View.VISIBLE shows the dialog and any other value dismisses it:
        // showLoading(View.VISIBLE, "x") shows "x", and showLoading(View.GONE, null) dismisses it.
        if (isLoading == View.VISIBLE) {
            progressDialog.setMessage(title);
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * 页面加载已完成
     */
    protected void notifyPageFinished() {
        jsPresenter.onPageFinished(webView, getCurrentUrl());
    }


    /**
     * The layout must be inflated before the lookups, and the WebView is configured last, after
     * the progress bar and error layout its callbacks use have been found.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.h5_framelayout, this);
        progressBar = (SmoothProgressBar) findViewById(R.id.current_progress);
        //错误提示
        errorLayout = (RelativeLayout) findViewById(R.id.error);
        errorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();//重新加载网页内容
            }
        });
        errorText = (TextView) findViewById(R.id.tv_error);

        webView = (WebView) findViewById(R.id.webview);
        configWebView(webView);
    }

    private void configWebView(WebView webView) {
        // A colour of 0 is fully transparent, so this view's background shows until the page
        // paints.
        webView.setBackgroundColor(0); // 设置背景色
        //设置WebSettings
        WebSettings webSetting = webView.getSettings();
        // Read before any setting changes, so it holds the WebView's own default encoding.
        defaultTextEncoding = webSetting.getDefaultTextEncodingName();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other files or reach other origins by
            // script.
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        // The custom suffix must stay at the end of the string, because setUseragent finds and
        // replaces it there.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + getCustomUserAgent());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setSavePassword(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDatabaseEnabled(true);
        // Web databases are stored in the app's private "database" directory.
        String dir = webView.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(dir);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 在Android5.0上WebView的混合模式
            // Compatibility mode lets an HTTPS page load some HTTP content as the WebView decides.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setHorizontalScrollBarEnabled(false);
        try {
            // Calls setLoadWithOverviewMode through reflection after setting it directly above,
            // and any failure is only printed.
            Class<?> clazz = Class.forName("android.webkit.WebSettings");
            Method method = clazz.getMethod("setLoadWithOverviewMode", boolean.class);//放大x，y
            method.invoke(webSetting, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes these named JavaScript interfaces from the WebView so that pages cannot call
            // them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        // A text zoom of 100 keeps page text at its own size whatever the system font scale is.
        webSetting.setTextZoom(100);// 统一网页字体大小
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                H5Log.debug("onPageStarted  url:" + url);
                // The bar restarts at every page start, including redirects, before the presenter
                // sees the event.
                progressBar.reset();
                jsPresenter.onPageStarted(webview, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                H5Log.debug("onPageFinished  url:" + url);
                jsPresenter.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                H5Log.debug("shouldOverrideUrlLoading  url:" + url);
                // The presenter decides first, and the default returns false, which lets the
                // WebView load the URL itself.
                return jsPresenter.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                jsPresenter.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                jsPresenter.onLoadResource(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                jsPresenter.doUpdateVisitedHistory(view, url, isReload);
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are offered only to the presenter and its result is ignored, so
                // nothing happens here when it does not handle them.
                jsPresenter.isHandledownloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        //设置WebChromeClient
        webView.setWebChromeClient(new WebUIClient());
        setNeverScrollShadow(webView);//隐藏边缘阴影
        resetLayerType(webView);
    }


    public WebView getWebView() {
        return webView;
    }

    public H5JSPresenter getWebH5JSPresenter() {
        return jsPresenter;
    }

    public void handleBackPressed() {
        // The presenter's result is ignored, so the host decides on its own what else a back press
        // does.
        jsPresenter.isHandleBackPressed();
    }

    /**
     * 自定义useragent必须调用方法
     */
    public void setUseragent(String str) {
        // Swaps the old suffix for the new one: with an agent "base;old" and old suffix ";old",
        // setting ";new" gives "base;new". If the agent no longer ends with the old suffix, the
        // new one is appended to the whole string.
        String oldUserAgent = getCustomUserAgent();
        customUserAgent = str;
        if (null != webView) {
            String useragent = webView.getSettings().getUserAgentString();
            if (oldUserAgent != null && useragent != null && useragent.endsWith(oldUserAgent)) {
                useragent = useragent.substring(0, useragent.length() - oldUserAgent.length());
            }
            webView.getSettings().setUserAgentString(useragent + getCustomUserAgent());
        }
    }

    public void setWebCallBack(WebViewEventListener callback) {
        this.webCallBack = callback;
        // The same listener is shared with the presenter, and it is also asked first for progress
        // and the error layout.
        jsPresenter.setViewCallback(webCallBack);
    }

    /**
     * 重新设置自定义错误布局的背景、字体颜色
     *
     * @param colorId
     * @param textColorId
     */
    public void setTitleBarStyle(@DrawableRes int colorId, @ColorInt int textColorId) {
        // Despite the name, these apply to the error layout: its background resource and its text
        // colour.
        this.errorLayout.setBackgroundResource(colorId);
        this.errorText.setTextColor(textColorId);
    }

    public SmoothProgressBar getProgressbar() {
        return progressBar;
    }

    /**
     * 获取自定义的UserAgent,默认为";eastmoney_android"
     */
    protected String getCustomUserAgent() {
        return customUserAgent;
    }

    /**
     * 隐藏阴影
     */
    protected void setNeverScrollShadow(View view) {
        try {
            // Reads the SDK level by parsing the string constant, and calls setOverScrollMode
            // through reflection, so any failure is only printed.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9) {
                Method method = view.getClass().getMethod("setOverScrollMode", int.class);
                method.invoke(view, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void resetLayerType(WebView view) {
        try {
            // Setting no layer drops any hardware or software layer the WebView had; this needs
            // API 11, and failures are only printed.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
