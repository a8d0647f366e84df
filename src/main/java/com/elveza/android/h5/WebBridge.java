package com.elveza.android.h5;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.elveza.android.h5.bridge.JsBridge;

/** The JS objects of one page's WebView: its JsBridge (named "JsBridge") and any others added. */
public class WebBridge {

    private final WebView webView;
    private final JsBridge jsBridge;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public WebBridge(WebView webView) {
        this.webView = webView;
        this.jsBridge = new JsBridge(webView);
        webView.addJavascriptInterface(jsBridge, "JsBridge");
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /** Makes object the page's global named after the simple name of type. */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, Class<?> type) {
        webView.addJavascriptInterface(object, type.getSimpleName());
    }
}
