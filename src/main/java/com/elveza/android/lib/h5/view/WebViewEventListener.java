package com.elveza.android.lib.h5.view;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/**
 * The web view's events as EmH5View hands them on (implemented by H5WebViewClient and the host's
 * H5WebEventListener). A method returning true has handled the event; false lets the view go on.
 */
public interface WebViewEventListener {

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    void onLoadResource(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    boolean onProgressChanged(int newProgress);

    void onReceivedTitle(WebView view, String title);

    boolean shouldOverrideUrlLoading(WebView view, String newUrl);

    boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean isHandleImageUpload(boolean isMulti, String acceptType, boolean isCanvas);

    boolean isHandledownloadFile(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    boolean isHandleBackPressed();

    boolean isHandleShowErrorLayout(int errorCode);

    boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
