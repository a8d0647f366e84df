/*
 * Enables JavaScript on a WebView and exposes a JsBridge bound to it to page scripts under the
 * global name trackApi.
 */
package com.elveza.android.lib.tracking.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elveza.android.lib.tracking.webbridge.JsBridge;

public class WebViewUtils {
	
	/**
	 * 注入跟踪注册
	 */
	public static void attachJsInterface(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);	
		webView.addJavascriptInterface(new JsBridge(webView), "trackApi");
	}
}
