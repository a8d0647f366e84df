package com.elveza.android.h5;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.h5.view.H5ContainerView;

/**
 * The web view of an H5 page: it hands the page's events to its H5WebController (and so to the
 * CommonWebPresenter that the hosting BaseWebH5Fragment configures), and tells that host when the
 * page failed to load or loaded again.
 */
public class H5ShowFragment extends Fragment implements H5ContainerView {

    private final H5WebController controller = new H5WebController();
    private WebView webView;
    /** A url asked for before the web view was made; loaded as soon as it is. */
    private String pendingUrl;

    public H5ShowFragment() {
        controller.attachView(this);
    }

    /** The page's presenter; the host adds its url interceptors and app information to it. */
    public CommonWebPresenter getPresenter() {
        return controller.getPresenter();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return controller.shouldOverrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                controller.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                controller.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself counts, not of one of its resources.
                if (request.isForMainFrame()) {
                    showError(true);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                controller.notifyProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                controller.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return controller.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return controller.handleConsoleMessage(consoleMessage) || super.onConsoleMessage(consoleMessage);
            }
        });
        if (pendingUrl != null) {
            loadUrl(pendingUrl);
            pendingUrl = null;
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    public void onDestroy() {
        controller.onClose();
        super.onDestroy();
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (webView == null) {
            pendingUrl = url;
        } else if (url != null) {
            showError(false);
            webView.loadUrl(url);
        }
    }

    public void reload() {
        if (webView != null) {
            showError(false);
            webView.reload();
        }
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void onDomContentLoaded() {
    }

    @Override
    public void loadJavaScript(String javascript) {
        if (webView != null) {
            webView.evaluateJavascript(javascript, null);
        }
    }

    private void showError(boolean enabled) {
        if (getParentFragment() instanceof BaseWebH5Fragment) {
            ((BaseWebH5Fragment) getParentFragment()).enableWebErrorLayout(enabled);
        }
    }
}
