/*
 * Web view fragment that shows a fund page and acts as the listener for an H5WebHelper bridge,
 * which handles sharing, title bar, messages, permissions and activity results. The host may set
 * the title bar, share tracker and fund URL before the view exists. Those values are held in
 * fields and applied when initWebView builds the bridge; after that the setters go straight to the
 * bridge. The root view is inflated once and reused. goBack treats the previous fund's URL as the
 * bottom of the web history, so back leaves the activity instead of returning to an earlier fund.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

public class FundDetailSpecialFragment extends FundBaseFragment implements H5WebHelper.WebViewListener {
    protected View rootView;
    protected ShareManager tracker;
    protected H5WebHelper webBridge;
    protected H5WebHelper.CustomViewListener subscriber;
    protected Bundle localBundle;
    protected FundRefreshView refreshView;
    protected FundWebView webView;
    private GTitleBar titleBar;
    private String previousUrl;
    private String currentUrl;

    public void setTitleBar(GTitleBar titleBar) {
        // Before the bridge exists, the value is kept and passed on in initWebView. Afterwards it
        // goes to the bridge directly and the field is not updated.
        if (webBridge != null) {
            webBridge.setTitleBar(titleBar);
        } else {
            this.titleBar = titleBar;
        }
    }

    public void setTracker(ShareManager tracker) {
        if (webBridge != null) {
            webBridge.setShareProvider(tracker);
        } else {
            this.tracker = tracker;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_fund_detail_special, container, false);
            initWebView();
        }
        // A reused root view may still sit in an earlier container. It must be detached before
        // being returned, or adding it again fails.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (savedInstanceState != null && webView != null) {
            webView.restoreState(savedInstanceState);
        }
        return rootView;
    }

    protected void initWebView() {
        webView = (FundWebView) rootView.findViewById(R.id.activity_adlayout_webview);
        refreshView = (FundRefreshView) rootView.findViewById(R.id.tvhint_webviewloadfail);
        webBridge = new H5WebHelper(webView);
        if (titleBar != null) webBridge.setTitleBar(titleBar);
        // A "localimgurl" extra on the host intent is passed to the bridge in a bundle. Without it
        // the bundle stays null.
        if (getHostIntent() != null && getHostIntent().getStringExtra("localimgurl") != null) {
            localBundle = new Bundle();
            localBundle.putString("localimgurl", getHostIntent().getStringExtra("localimgurl"));
        }
        webBridge.setWebViewListener(this)
                .setDataHelper(loadingHelper)
                .setCustomViewListener(subscriber)
                .setBundle(localBundle);
        webBridge.initShareButton();
        webBridge.setLoadError(false);
        if (tracker != null) {
            webBridge.setShareProvider(tracker);
        }
        // A URL set by loadFundUrl before the view existed is loaded here, once the web view is
        // available.
        if (!TextUtils.isEmpty(currentUrl)) webView.loadUrl(currentUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) webView.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These lifecycle calls assume onCreateView has already built the bridge.
        webBridge.notifyWebViewAppear();
    }

    @Override
    public void onPause() {
        super.onPause();
        webBridge.notifyWebViewDisappear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webBridge.destroyWebView();
    }

    public void loadFundUrl(Context context, FundInfo fundInfo) {
        if (refreshView != null) refreshView.dismissProgress();
        String urlTemp = UrlConfig.getStockPageUrl(context, fundInfo.getCode());
        // The URL shown before the switch is remembered, so goBack can stop at the previous fund
        // instead of navigating back into it.
        previousUrl = currentUrl;
        currentUrl = TradeUrlUtil.UrlParamsBuilder.buildUrlFor(urlTemp, true);
        if (webView != null) webView.loadUrl(currentUrl);
    }

    public void showLoadingPage() {
        // The URL shown is remembered the same way while a swipe is in progress.
        previousUrl = currentUrl;
        if (refreshView != null) refreshView.startProgress();
        if (webView != null) webView.loadUrl("");
    }

    @Override
    public void onTitleBarAttached(GTitleBar titleBar) {

    }

    @Override
    public void onPageStarted2(WebView view, String url, Bitmap favicon) {
        // Each page start updates currentUrl and the tracker's copy link, so both follow in-page
        // navigation and not only fund switches.
        currentUrl = url;
        if (tracker != null) tracker.setCopyLink(url);
    }

    public void onLoadStart() {

    }

    @Override
    public void onPageFinished2(WebView view, String url) {

    }

    @Override
    public void onReceivedTitle2(WebView view, String title) {

    }

    protected View.OnClickListener reloadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The error flag is cleared before reloading, so hideLoadingView can hide the refresh
            // view once progress reaches 100.
            webBridge.setLoadError(false);
            webView.reload();
            refreshView.startProgress();
        }
    };

    @Override
    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        // On error the refresh view becomes a tap-to-reload surface and its progress stops in the
        // error state. Share types are cleared so a failed page offers no sharing.
        refreshView.setOnWholeClickListener(reloadListener);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.dismissProgressByError();
        if (tracker != null) tracker.clearShareTypes();
    }

    protected void closeActivity() {
        ActivityBackStack.goBack(getActivity());
    }

    public void hideLoadingView() {
        // While an error is flagged the refresh view stays visible, even when progress reports 100
        // for the failed load.
        if (!webBridge.isLoadError()) refreshView.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged2(WebView view, int newProgress) {
        // Progress 0 calls the empty onLoadStart hook. Only exactly 100 hides the loading view.
        if (newProgress == 0) onLoadStart();
        else if (100 == newProgress) {
            hideLoadingView();
        }
    }

    @Override
    public String getCurrentUrl() {
        return "";
    }

    protected Intent getHostIntent() {
        return getActivity().getIntent();
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onResultCode(int resultCode) {

    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webBridge != null)
            webBridge.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void obtainMsg(Message msg) {
        webBridge.dispatchMessage(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        webBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void goBack() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        // Example: after swiping from fund A to fund B, previousUrl holds A's URL. If the history
        // entry before B's page is A's URL, "about:blank" or empty, back leaves the activity
        // through ActivityBackStack. Any other earlier entry, or no history at all, goes to the
        // bridge's back handling.
        if (webView.canGoBackOrForward(-1)) {
            String url = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl();
            if (TextUtils.isEmpty(url) || url.equals("about:blank") || url.equals(previousUrl)) {
                FragmentActivity activity = getActivity();
                // If the fragment is already detached there is no activity, and nothing happens.
                if (activity != null)
                    ActivityBackStack.goBack(activity);
                return;
            }
        }
        webBridge.onBackPressed();
    }

}
