/*
 * Drives one WebView for a host: it loads URLs, runs scripts, steps back or closes the page, and
 * shows toasts and a loading dialog on the host's activity. The WebView is held only weakly, so
 * each view operation re-reads the reference and does nothing once the view has been collected.
 * The host is held strongly and supplies the activity and arguments. Any call that reaches
 * getActivity needs a host whose getRootActivity is non-null, otherwise it throws.
 */
package com.elveza.android.h5.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elveza.android.h5.util.WebJsUtil;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.view.H5View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * webview Presenter, host中获取的数据，在WebViewPresenter中进行处理，回调方法也在此
 *
 */
public class WebViewPresenter implements H5View {
    /**
     * May be null; arguments and close interception then fall back to defaults, but activity-based
     * calls throw.
     */
    private H5HostAdapter host;
    /**
     * get() returns null once the WebView has been collected, so every use checks for null.
     */
    private WeakReference<WebView> webViewRef;

    public WebViewPresenter(WebView webView, H5HostAdapter host) {
        this.webViewRef = new WeakReference<>(webView);
        this.host = host;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public Activity getActivity() {
        if (host != null && host.getRootActivity() != null) {
            return host.getRootActivity();
        }
        // Throws rather than returning null, so showToast and showLoading fail with an exception;
        // closeView catches it.
        throw new RuntimeException("getRootActivity is null");
    }

    @Override
    public void closeView() {
        // History is cleared whether or not the close is then intercepted.
        if (null != webViewRef) {
            try {
                WebView view = webViewRef.get();
                if (view != null) {
                    view.clearHistory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A null host counts as not intercepting, so the activity is finished unless it is
            // already finishing.
            if (!(host != null ? host.isInterceptClose() : false)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void executeJs(String content) {
        WebView view = webViewRef.get();
        if (view != null) {
            try {
                WebJsUtil.executeJs(view, content);
            } catch (Exception e) {
                e.printStackTrace();
                H5Log.log("executeJS error");
            }
        }
    }

    @Override
    public void goBack() {
        WebView view = webViewRef.get();
        if (view != null) {
            // With no back history, going back means leaving the page, so this falls through to
            // closeView.
            if (view.canGoBack()) {
                view.goBack();
            } else {
                closeView();
            }
        }
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void setHideWebView(boolean isHide) {
    }

    @Override
    public String getUrl() {
        WebView view = webViewRef.get();
        // Empty string only when the view is gone; WebView.getUrl itself can still return null.
        return view != null ? view.getUrl() : "";
    }

    @Override
    public void setVisibilityWhenLoaded(int visibility) {
    }

    @Override
    public void loadUrl(String url) {
        H5Log.log("url:" + url);
        WebView view = webViewRef.get();
        if (view != null && !TextUtils.isEmpty(url)) {
            // Plain-text files get GBK as the default encoding, and the setting stays on this
            // WebView's settings for later loads.
            if (url.endsWith(".txt")) {
                view.getSettings().setDefaultTextEncodingName("gbk");
            }
            Map<String, String> map = new HashMap<>();
            // Every load through this method carries the EMUA request header;
            // loadUrlAndClearHistory sends no header and skips the GBK rule.
            map.put("EMUA", "ExampleAPP Android");
            view.loadUrl(url, map);
        }
    }

    @Override
    public void loadUrlAndClearHistory(String url) {
        WebView view = webViewRef.get();
        if (view != null && !TextUtils.isEmpty(url)) {
            view.clearHistory();
            view.loadUrl(url);
        }
    }

    @Override
    public void handleResult(int requestCode, String result) {
    }

    @Override
    public void handleEvent(String key, String data) {}

    @Override
    public Bundle getFragmentArguments() {
        // An empty Bundle only when there is no host; a host may still return null, as
        // H5HostAdapter does by default.
        return host != null ? host.getFragmentArguments() : new Bundle();
    }

    @Override
    public void showToast(String msg) {
        android.widget.Toast.makeText(getActivity(), msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Created lazily on the first show and reused, so later calls only update its message.
     */
    private android.app.ProgressDialog progressDialog;

    @Override
    public void showLoading(int isLoading, String title) {
        // Only View.VISIBLE (0) shows the dialog; any other value, e.g. GONE, dismisses an
        // existing dialog and does nothing if none was created.
        if (isLoading == android.view.View.VISIBLE) {
            if (progressDialog == null) {
                progressDialog = new android.app.ProgressDialog(getActivity());
            }
            progressDialog.setMessage(title);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
