/*
 * Wraps a FundChartWebView behind the Weex IWebView interface and shows the page in a white frame
 * with a centered loading text over it. getView builds the frame, creates the web view and
 * configures it. Every other IWebView call forwards to that web view and does nothing while it is
 * null, that is, before getView or after destroy. The clients set up in initWebView drive the UI:
 * the web view stays hidden until progress reaches 100, the loading text hides when a page
 * finishes, and page start, finish, title and load errors go to the page and error listeners. When
 * built with an IFundWxActivity context, the view registers itself with that activity through
 * addDestroyable.
 */
package com.teldatro.weex.lib.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.view.activity.IFundWxActivity;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXLogUtils;

public class FundChartView implements Destroyable, IWebView {

    private Context mContext;
    private FundChartWebView mWebView;
    private OnErrorListener mOnErrorListener;
    private TextView mLoadingText;

    private OnPageListener mOnPageListener;
    /**
     * While false, showLoadingView changes nothing, so the loading text keeps whatever visibility
     * it already has.
     */
    private boolean mShowLoading = true;

    public FundChartView(Context context) {
        mContext = context;
        registerDestroyable(context);
    }

    private void registerDestroyable(Context context) {
        if (context != null && context instanceof IFundWxActivity) {
            ((IFundWxActivity) context).addDestroyable(this); // 释放
        }
    }

    @Override
    public View getView() {
        // Each call makes a new frame and web view and replaces mWebView, so later loads and
        // destroy act on the latest view.
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setBackgroundColor(Color.WHITE);
        mWebView = new FundChartWebView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mWebView.setLayoutParams(lp);
        // The web view draws through a software layer rather than hardware acceleration.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        frameLayout.addView(mWebView);
        initWebView(mWebView);

        // loading
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mLoadingText = new TextView(mContext);
        mLoadingText.setText("数据加载中…");
        mLoadingText.setTextColor(mContext.getResources().getColor(R.color.f_c8));
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mLoadingText.setLayoutParams(layoutParams);
        // Visible from the start unless setShowLoading(false) was called first.
        showLoadingView(true);
        // Added after the web view, so it is drawn on top of it.
        frameLayout.addView(mLoadingText);
        return frameLayout;
    }

    @Override
    public void destroy() {
        // Child views are removed before destroy. Nulling the field turns every later forwarding
        // call into a no-op and makes getWebView return null.
        if (getWebView() != null) {
            getWebView().removeAllViews();
            getWebView().destroy();
            mWebView = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        if (getWebView() != null) {
            getWebView().loadUrl(url);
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

    @Override
    public void setShowLoading(boolean show) {
        mShowLoading = show;
    }

    @Override
    public void loadDataWithBaseURL(String data) {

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
    public void postMessage(Object message) {
    }

    @Override
    public void setOnMessageListener(OnMessageListener l) {

    }

    /**
     * Takes effect only while mShowLoading is true and after getView has created the text.
     */
    public void showLoadingView(boolean show) {
        if (mShowLoading && mLoadingText != null) {
            mLoadingText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showWebView(boolean show) {
        if (getWebView() != null) {
            getWebView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on, zoom is off for both gestures and controls, and the
        // wide viewport lets the page set its own width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https URLs load into this same view. Other URLs, empty ones included,
                // return true with no load, so the current page stays.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    view.loadUrl(url);
                    WXLogUtils.v("tag", "onPageOverride " + url);
                } else {
                    return true;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                WXLogUtils.v("tag", "onPageStarted " + url);
                // The page listener gets the URL of each page that starts loading.
                if (mOnPageListener != null) {
                    mOnPageListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WXLogUtils.v("tag", "onPageFinished " + url);
                // The only place the loading text is hidden; an error on its own does not hide it.
                showLoadingView(false);
                if (mOnPageListener != null) {
                    // Along with the URL, reports canGoBack and canGoForward as they stand when
                    // the page finishes.
                    mOnPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Each error kind maps to the fixed code "error" and a short message naming the
                // kind; request and response details are not passed on.
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "page error");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "http error");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load on an SSL error, so the page does not
                // load; the listener is then told "ssl error".
                super.onReceivedSslError(view, handler, error);
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError("error", "ssl error");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hidden for every progress value below 100 and shown at exactly 100, so 60 hides
                // it and 100 shows it; meanwhile the white frame and loading text show through.
                showWebView(newProgress == 100);
                WXLogUtils.v("tag", "onPageProgressChanged " + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mOnPageListener != null) {
                    // Passes view.getTitle() rather than the title argument.
                    mOnPageListener.onReceivedTitle(view.getTitle());
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves the alert to the default WebView handling.
                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Every page console message is logged at error level, then the default handling
                // runs.
                Log.e("onConsoleMessage", ">>>>>>" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }
}
