// Stand-in for com.taobao.weex.ui.view.WXWebView of the Weex SDK as the host app extends it (not
// served by any registry): an android WebView behind a page's web element. Links that checkUrl
// refuses are not opened; loadLocalDeal sets up the view's settings; progressiveShow runs when a
// page has loaded.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.SoftReference;

/**
 * A WebView is made on the first getView call and held only through a SoftReference, so each later
 * call finds no view once it is collected or destroyed.
 */
public class WXWebView implements IWebView {

    protected Context mContext;
    protected String mBaseUrl;
    protected SoftReference<WebView> mWebViewSoftReference;
    private OnPageListener mOnPageListener;
    private OnErrorListener mOnErrorListener;
    private OnMessageListener mOnMessageListener;

    public WXWebView(Context context, String baseUrl) {
        mContext = context;
        mBaseUrl = baseUrl;
    }

    @Override
    public View getView() {
        WebView webView = getWebView();
        if (webView == null) {
            webView = new WebView(mContext);
            loadLocalDeal(webView, webView.getSettings());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return !checkUrl(url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (mOnPageListener != null) {
                        mOnPageListener.onPageStart(url);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressiveShow();
                    if (mOnPageListener != null) {
                        mOnPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError("error", description);
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (mOnPageListener != null) {
                        mOnPageListener.onReceivedTitle(title);
                    }
                }
            });
            mWebViewSoftReference = new SoftReference<>(webView);
        }
        // The WebView itself is returned, while the SDK's getView returns a frame that holds the
        // WebView together with a loading progress bar.
        return webView;
    }

    public WebView getWebView() {
        return mWebViewSoftReference == null ? null : mWebViewSoftReference.get();
    }

    /** Whether a link may open in this view. */
    public boolean checkUrl(String targetUrl) {
        return true;
    }

    protected void loadLocalDeal(WebView webView, WebSettings webSetting) {
        webSetting.setJavaScriptEnabled(true);
    }

    public void progressiveShow() {
    }

    @Override
    public void loadUrl(String url) {
        if (getWebView() != null && url != null) {
            getWebView().loadUrl(url);
        }
    }

    @Override
    public void loadDataWithBaseURL(String data) {
        if (getWebView() != null) {
            getWebView().loadDataWithBaseURL(mBaseUrl, data, "text/html", "utf-8", null);
        }
    }

    @Override
    public void reload() {
        if (getWebView() != null) {
            getWebView().reload();
        }
    }

    @Override
    public void goBack() {
        if (getWebView() != null) {
            getWebView().goBack();
        }
    }

    @Override
    public void goForward() {
        if (getWebView() != null) {
            getWebView().goForward();
        }
    }

    /**
     * The message is dropped here; the SDK's postMessage hands it to the loaded page as a script
     * message event.
     */
    @Override
    public void postMessage(Object msg) {
    }

    /**
     * Ignored in this stub, which has no progress bar; in the SDK this shows or hides the loading
     * indicator.
     */
    @Override
    public void setShowLoading(boolean shown) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnPageListener(OnPageListener listener) {
        mOnPageListener = listener;
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
        mOnMessageListener = listener;
    }

    @Override
    public void destroy() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.destroy();
        }
        mWebViewSoftReference = null;
    }
}
