package com.elveza.android.lib.h5.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * The H5 page as its presenters see it (WebViewPresenter is the web view's implementation).
 */
public interface H5View {

    Activity getActivity();

    void onRefresh();

    /** Closes the page: its activity finishes unless the host intercepts the close. */
    void closeView();

    /** Runs the script in the page. */
    void executeJs(String content);

    /** Back in the page's history; with none, the page closes. */
    void goBack();

    void onUrlChanged(String url);

    void setHideWebView(boolean isHide);

    /** The page's current url ("" without a web view). */
    String getUrl();

    void setVisibilityWhenLoaded(int visibility);

    void loadUrl(String url);

    void loadUrlAndClearHistory(String url);

    /** The result of a page opened for a result, for the page. */
    void handleResult(int requestCode, String result);

    /** An event for the page. */
    void handleEvent(String key, String data);

    void showToast(String msg);

    /** Shows the page's progress dialog with the message (View.VISIBLE) or hides it. */
    void showLoading(int isLoading, String title);

    /** The arguments the page was opened with. */
    Bundle getFragmentArguments();
}
