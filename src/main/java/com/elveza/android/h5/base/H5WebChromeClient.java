/*
 * Implements H5ChromeCallback with neutral defaults. Each boolean hook returns false and each void
 * hook does nothing. Console messages are the one exception: they are written to the debug log
 * under the "EM_H5" tag. A subclass can override single hooks and keep the rest.
 */
package com.elveza.android.h5.base;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.view.H5ChromeCallback;
import com.elveza.android.util.helper.DebugLog;

public class H5WebChromeClient implements H5ChromeCallback {
  @Override
  public void onReceivedTitle(WebView view, String title) {

  }

  @Override
  public boolean onProgressChanged(int currentProgress) {
    // Like every boolean hook here, it returns false without acting on its arguments.
    return false;
  }

  @Override
  public boolean onDownloadStart(String url, String userAgent, String contentDisposition,
      String mimetype, long contentLength) {
    return false;
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String prompt, String defaultValue,
      JsPromptResult result) {
    return false;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {

  }

  @Override
  public boolean onFullscreenChanged(boolean enabled) {
    return false;
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    // Null messages and empty text are skipped, so the log gets no blank entries. The result is
    // false whether or not anything was logged.
    if (consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message())) {
      DebugLog.log("EM_H5", consoleMessage.message());
    }
    return false;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returns false for every URL, and this class never loads or redirects a URL itself.
    return false;
  }

  @Override
  public void onPageFinished(WebView view, String url) {

  }

  @Override
  public boolean onPermissionRequest(boolean granted, String url, boolean isProtectedMediaId) {
    return false;
  }

  @Override
  public void onLoadResource(WebView view, String url) {

  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  @Override
  public boolean onHideCustomView() {
    return false;
  }
}
