package com.elveza.android.fund.activity.CashTreasure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The web page of the cash treasure screens: a WebView inside its own frame (the screens set the
 * frame as their content), with an advert line above the page and the cash treasure version sent to
 * the page. The page tells the screen when it has loaded (finishLoading); from then on the screens
 * leave the back key to the page.
 */
public class HTML5WebView extends WebView {

    private final FrameLayout layout;
    private final TextView advertiseView;
    /** A dimming cover over the page, shown while the share panel is open. */
    public final View halfTranView;
    private boolean loadingFinished;
    private final TextView backButton;

    public HTML5WebView(Context context, boolean showAdvertise) {
        super(context);
        layout = new FrameLayout(context);
        advertiseView = new TextView(context);
        advertiseView.setVisibility(showAdvertise ? View.VISIBLE : View.GONE);
        layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(advertiseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        halfTranView = new View(context);
        halfTranView.setBackgroundColor(0x80000000);
        halfTranView.setVisibility(View.GONE);
        layout.addView(halfTranView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        backButton = new TextView(context);
        backButton.setId(com.elveza.android.fund.R.id.tv_back);
        backButton.setText("返回");
        layout.addView(backButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
    }

    /** The frame holding the page; the screens show it as their content. */
    public FrameLayout getLayout() {
        return layout;
    }

    /** The back button above the page; the screens close themselves on its click. */
    public TextView getBackButton() {
        return backButton;
    }

    public void setAdvertiseVisibility(int visibility) {
        advertiseView.setVisibility(visibility);
    }

    /** The page told the screen it has loaded. */
    public void finishLoading() {
        loadingFinished = true;
    }

    public boolean isLoadingFinished() {
        return loadingFinished;
    }

    /** The cash treasure version the screen keeps; the page's user agent carries it. */
    public void setHQBVersion(String version) {
        String agent = getSettings().getUserAgentString();
        getSettings().setUserAgentString((agent == null ? "" : agent + " ") + "hqb/" + version);
    }

    /** Empties the page before the screen closes. */
    public void clearWebView() {
        stopLoading();
        clearHistory();
        loadUrl("about:blank");
    }

    /** Takes the page out of its frame and frees it. */
    public void onDestory() {
        layout.removeView(this);
        destroy();
    }
}
