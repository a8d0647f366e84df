/*
 * Hooks for events coming from a WebView and its chrome client: title changes, page start and
 * finish, load progress, resource loads, JS prompts, console messages, permission requests, URL
 * overrides, fullscreen changes, hiding a custom view, downloads and the back key. Most of the
 * methods return boolean; per its own comment, onBackPressed returns true when it consumed the
 * key.
 */
package com.elveza.android.lib.h5.view;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

public interface H5ChromeCallback {

    void onReceivedTitle(WebView view, String title);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    boolean onProgressChanged(int newProgress);

    boolean onHideCustomView();

    /** True when the back key was consumed. */
    boolean onBackPressed();

    /**
     * Receives the JsPromptResult, which under the WebView API must be confirmed or cancelled by
     * whoever handles the prompt.
     */
    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean onPermissionRequest(boolean isPermissionGranted, String origin, boolean isPermissionRetained);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView webView, String str);

    boolean onFullscreenChanged(boolean isRequestFullscreen);

    boolean onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
