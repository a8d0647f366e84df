/*
 * Shows a web page for the bound stock in a WebView, with a loading or error overlay in front of
 * it. onLoad records the stock, blanks the WebView and starts loading the stock's URL. The
 * WebViewClient then hides the overlay when an http(s) page finishes, or turns the overlay into
 * tap-to-retry text if that load reported an error. Tapping the error text goes through onClick
 * and refresh, which reload only while the progress spinner is off screen. Overlay changes are
 * posted through uiThreadHandler, and destroyWebView nulls the field, so the WebView is destroyed
 * once across onDestroyView and onDestroy.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.util.Logger;
import com.elveza.config.SanBanConfig;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class DealSanBanFragment extends StockItemBaseFragment implements View.OnClickListener {

    /**
     * Set by onLoad; buildUrl reads its code, so refresh and loadUrl need it set first.
     */
    Stock stock;

    private WebView webView;
    private LinearLayout loadingLayout;
    private ProgressBar loadingProgress;
    private TextView loadingText;

    private ViewGroup rootView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_deal_sanban, container, false);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        loadingProgress = (ProgressBar) loadingLayout.findViewById(R.id.loading_progress);
        loadingText = (TextView) loadingLayout.findViewById(R.id.loading_text);
        webView = (WebView) rootView.findViewById(R.id.webview);

        setupWebView();

        // The view starts in the loading state on a blank page, so the overlay covers the WebView
        // until the first stock page finishes.
        clearPage();


        return rootView;
    }

    private void setupWebView(){
        // This ARGB value is fully transparent, so the fragment's own background shows behind the
        // page before and during loads.
        webView.setBackgroundColor(0x00000000);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        // Page script can no longer reach objects registered under these three names;
        // removeJavascriptInterface exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        // Page script reaches LogBridge under the name "eastmoney"; only from API 17, where
        // just @JavascriptInterface methods are exposed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new LogBridge(), "eastmoney");
        }

        WebViewClient webClient = new WebViewClient() {

            // Set when the current load reports an error, then read and reset when that load
            // finishes, so one error shows the error overlay once.
            private boolean hasError;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so every navigation, including links tapped inside
                // the page, loads in this same WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The about:blank load started by clearPage fails this check, so finishing it
                // leaves the loading overlay up; only a real page load can hide the overlay or
                // show the error.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (hasError){
                        showError("加载失败，点击重试~");
                        // The WebView stays hidden behind the error text, so a partly rendered
                        // failed page is not seen; the next successful finish makes it visible
                        // again.
                        webView.setVisibility(View.INVISIBLE);

                        hasError = false;
                    }else{
                        hideLoading();
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new navigation starts with no error, so an error from an earlier page
                // cannot mark this one as failed.
                hasError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hasError = true;
            }
        };
        webView.setWebViewClient(webClient);
    }

    @Override
    public void onLoad(Stock stock) {
        this.stock = stock;
        // Blanking first removes the previous stock's page while the new one loads.
        clearPage();
        loadUrl();
    }

    @Override
    public void refresh() {
        // While the spinner is visible a load is already running, so repeated taps or refresh
        // calls do not restart it; in the error state the spinner is GONE, so the reload goes
        // ahead.
        if (!isLoadingShown()){
            showLoading();
            loadUrl();
        }
    }

    private boolean isLoadingShown(){
        // isShown is true only when the spinner and every ancestor, including loadingLayout, are
        // visible, so the state after hideLoading also counts as not loading.
        return loadingProgress.isShown();
    }

    private void loadUrl(){
        // Cancels any load in progress so that its completion does not compete with the new URL.
        webView.stopLoading();
        String url = buildUrl(stock);
        Logger.d("DealSanBanFragment", url);

        webView.loadUrl(url);
    }

    private String buildUrl(Stock stock){
        // Example: in the white theme with code "X", the result is the configured prefix followed
        // by "X.html?platform=android&color=w"; other themes leave out the color parameter.
        String skinParam = SkinManager.getCurrentTheme() == SkinTheme.WHITE ? "&color=w" : "";

        return SanBanConfig.prefixURL.get() + stock.getCode() + ".html?platform=android" + skinParam;
    }

    private void clearPage(){
        showLoading();

        webView.stopLoading();
        webView.loadUrl("about:blank");
    }

    private void showLoading(){
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                // Clearing the retry listener makes taps during a load do nothing.
                loadingText.setOnClickListener(null);
                loadingText.setVisibility(View.GONE);
                loadingText.setText("");
            }
        });
    }

    private void hideLoading(){
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showError(final String errMsg){
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(errMsg);
                // This makes the error text tappable; onClick then calls refresh.
                loadingText.setOnClickListener(DealSanBanFragment.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        destroyWebView();

        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();

        destroyWebView();
    }

    private void destroyWebView(){
        // The null check makes the second call a no-op.
        if (webView != null){
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * WebView calls these methods from page script on a thread of its own, not the main thread;
     * empty event IDs and a fragment with no activity are skipped, and any Throwable from logging
     * is swallowed.
     */
    private class LogBridge{

        @JavascriptInterface
        public void logEvent(String eventId){
            try{
                if (!TextUtils.isEmpty(eventId)){
                    FragmentActivity ctx = getActivity();
                    if (ctx != null) {
                        EMLogEvent.log(ctx, eventId);
                    }
                }
            }catch (Throwable ignored){

            }
        }
    }
}
