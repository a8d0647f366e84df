/*
 * Default web-view event listener that handles nothing itself: every boolean callback returns
 * false, and the rest only log or do nothing. Logging happens only while H5Config.isOpenLogFile is
 * set. Page start, page finish and load errors go to Logger2 with an "[H5] " prefix. Console
 * messages of every level go to H5Log, and ERROR-level ones also go to Logger2. H5HostAdapter
 * extends this class, so hosts inherit these defaults and override only the events they need.
 */
package com.elveza.android.h5.base;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.view.WebViewEventListener;
import com.elveza.android.util.Logger2;
import com.elveza.config.H5Config;

public class H5WebEventListener implements WebViewEventListener {

    @Override
    public boolean onJsPrompt(WebView view, String url, String locationIndex, String method, JsPromptResult result) {
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (H5Config.isOpenLogFile.get()) {
            // A null or empty URL is logged as the word "empty", so the line never ends blank.
            logMessage("onPageFinished " + (TextUtils.isEmpty(url) ? "empty" : url));
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (H5Config.isOpenLogFile.get()) {
            logMessage("onPageStarted " + (TextUtils.isEmpty(url) ? "empty" : url));
        }
    }

    @Override
    public boolean onProgressChanged(int newProgress) {
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
        return false;
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (H5Config.isOpenLogFile.get()) {
            // Each text field falls back to "empty" on its own, e.g. code -1 with no description
            // logs "onReceivedError errorCode:-1 description:empty failingUrl:" followed by the
            // URL.
            logMessage("onReceivedError errorCode:"
                    + errorCode
                    + " description:"
                    + (TextUtils.isEmpty(description) ? "empty" : description)
                    + " failingUrl:"
                    + (TextUtils.isEmpty(failingUrl) ? "empty" : failingUrl));
        }
        return false;
    }

    @Override
    public boolean isHandleImageUpload(boolean isMulti, String acceptType, boolean isCanvas) {
        return false;
    }

    @Override
    public boolean isHandledownloadFile(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        return false;
    }

    @Override
    public boolean isHandleBackPressed() {
        return false;
    }

    @Override
    public boolean isHandleShowErrorLayout(int errorCode) {
        return false;
    }

    @Override
    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        // A null message object or empty text is skipped before messageLevel() is dereferenced.
        if (H5Config.isOpenLogFile.get()
                && consoleMessage != null
                && !TextUtils.isEmpty(consoleMessage.message())) {
            String message = consoleMessage.messageLevel().name() + " onConsoleMessage:" + consoleMessage.message();
            H5Log.log(message);

            // Only errors are copied to Logger2; warnings and plain logs stop at H5Log above.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                logMessage(message);
            }
        }
        return false;
    }

    /**
     * Single formatting point, so every Logger2 line from this class carries the same prefix.
     */
    private void logMessage(String message) {
        Logger2.log("[H5] " + message);
    }
}
