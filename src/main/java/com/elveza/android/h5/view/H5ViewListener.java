/*
 * Lifecycle, navigation, title, page-load, resource and JavaScript prompt callbacks for an H5
 * container's listener, all of which H5Presenter implements; the two boolean methods return
 * whether the URL or prompt was handled.
 */
package com.elveza.android.h5.view;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

public interface H5ViewListener {

    void onStart();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent newIntent);
    void onReceivedTitle(WebView view, String title);
    void onPageStarted(String url);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    void onStop();

    boolean shouldOverrideUrl(String url);
    void onPageFinished(String url);
    void onClose();
    void onLoadResource(String url);

}
