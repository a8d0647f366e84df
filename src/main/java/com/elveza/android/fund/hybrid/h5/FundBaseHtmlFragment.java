/*
 * Hosts a web page in a fragment and wires it to the native bridge, keeping the title bar, share
 * button, failure view and back navigation in step with the page. On first view creation, initArgs
 * builds the H5WebHelper, reads the title and extras from the host intent, and calls initWebView.
 * initWebView connects the helper to this fragment as its WebView listener, to a ShareManager, and
 * to a handler from Html5HandlerFactory. The jsBridge.cacheEnabled flag is cleared when a page
 * starts and set by the first received title, and it decides whether onReceivedTitle2 or
 * onPageFinished2 sets the title. Lifecycle, permission, activity-result and EventBus events go on
 * to the bridge, and subclasses supply the page URL and title-bar progress.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.bean.extra.ValueItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public abstract class FundBaseHtmlFragment extends FundHttpListenerFragment
        implements H5WebHelper.WebViewListener {

    protected static final String LOG_TAG = "html5";

    protected GTitleBar titleBar;
    /**
     * jsBridge owns the WebView; bridgeHelper is the handler built from the host intent, and it
     * receives bridge calls through setHostListener.
     */
    protected H5WebHelper jsBridge;
    protected H5Handler bridgeHelper;
    protected FundRefreshView refreshView;
    protected View contentView;
    protected FundWebView webView;
    protected Bundle extras;
    /**
     * Set to 17 whenever the host intent exists and overwritten by onResultCode; onPageStarted2
     * resets sharing only for 17, and reloadOnRetry acts only for 11.
     */
    protected int pageType;
    /**
     * Shown until a real page title arrives; onPageFinished2 compares against this exact text, and
     * the reload listener puts it back.
     */
    protected String title = "加载中...";
    protected ShareManager helper;
    /** Shows the page's full-screen view (a video); none unless a page sets one. */
    protected H5WebHelper.CustomViewListener subscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws when one subscriber registers twice, so the check keeps this
        // fragment from registering again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.suppressErrors = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and initialised once per fragment instance. Later calls return the
        // same view, detached from its old parent first, because a view can have only one parent.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.f_activity_ad_layout, container, false);
            initArgs();
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();

        if (parent != null) {
            parent.removeView(contentView);
        }

        // Runs after initArgs has created the WebView, so a recreated fragment gets back the
        // history saved in onSaveInstanceState.
        if (savedInstanceState != null && webView != null) {
            FundLogger.log("webview restoreState--》" + savedInstanceState);
            webView.restoreState(savedInstanceState);
        }
        return contentView;
    }

    /**
     * 初始化参数
     */
    protected void initArgs() {
        // jsBridge must exist before initWebView, and pageType and title must be set before
        // initTitleBar sets up the title bar.
        jsBridge = new H5WebHelper(contentView);
        // An empty title extra falls back to the loading text. extras is created only when
        // localimgurl is present; otherwise it stays null, and setBundle receives null.
        if (getHostIntent() != null) {
            pageType = 17;
            title = getHostIntent().getStringExtra("title");
            if (DisplayFormatUtil.isEmptyValue(title)) {
                title = "加载中...";
            }
            if (null != getHostIntent().getStringExtra("localimgurl")) {
                extras = new Bundle();
                extras.putString("localimgurl", getHostIntent().getStringExtra("localimgurl"));
            }
        }
        initWebView();
        // startTitleBarProgress is abstract and runs only after the WebView exists.
        startTitleBarProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != webView) {
            webView.saveState(outState);
        }
    }

    protected void onWebViewReady() {
    }

    protected boolean isTitleBarHidden() {
        return false;
    }

    /**
     * Clears the bridge's load error flag so that hideRefreshView can hide the failure view again.
     */
    protected void resetBridgeState() {
        jsBridge.setLoadError(false);
    }

    private void initWebView() {
        initTitleBar();
        refreshView = (FundRefreshView) contentView.findViewById(R.id.tvhint_webviewloadfail);

        helper = new ShareManager(getActivity());
        // subscriber is passed as it is, so a subclass must set it before the view is created for
        // the bridge to see it.
        jsBridge.setWebViewListener(this)
                .setDataHelper(loadingHelper)
                .setShareProvider(helper)
                .setCustomViewListener(subscriber).setBundle(extras);
        jsBridge.initShareButton();
        webView = (FundWebView) jsBridge.getWebView();

        // Hides the whole title bar container for subclasses that return true.
        if (isTitleBarHidden()) {
            contentView.findViewById(R.id.rl_titlebar).setVisibility(View.GONE);
        }

        // The handler is attached to the bridge and to this fragment before it becomes the
        // bridge's host listener.
        bridgeHelper = Html5HandlerFactory.create(getHostIntent());

        bridgeHelper.attachPage(jsBridge);
        bridgeHelper.attachFragment(this);

        jsBridge.setHostListener(bridgeHelper);
    }

    protected void initTitleBar() {
        titleBar = (GTitleBar) contentView.findViewById(R.id.titlebar_ad);
        TitleBarHelper.setup(getActivity(), titleBar, pageType, title);
    }

    private boolean isPlaceholderTitle(String title) {
        return DisplayFormatUtil.isEmptyValue(title) || title.startsWith("http") || title.contains(".htm") || title.contains("?");
    }

    @Override
    public void onTitleBarAttached(GTitleBar titleBarWrapper) {

    }

    @Override
    public void onResume() {
        super.onResume();
        jsBridge.notifyWebViewAppear();
    }

    /**
     * return true if Override the url;
     */
    @Override
    public boolean shouldOverrideUrl(WebView webView,
                                     String url) {
        return false;
    }

    @Override
    public void onPageStarted2(WebView webView, String url, Bitmap favicon) {
        FundLogger.log("onPageStarted-------->");
        // Clearing cacheEnabled lets the next onReceivedTitle2 set the title for the new page.
        jsBridge.cacheEnabled = false;
        // Once the bridge is ready, a pageType 17 page clears the share bean's hasWx flag and the
        // share types, then rebuilds the share button for the new URL.
        if (null != jsBridge && jsBridge.ready) {
            if (pageType == 17) {
                if (getAdBean() != null) {
                    getAdBean().setHasWx(false);
                }
                helper.clearShareTypes();
                jsBridge.initShareButton();
            }
        }
        // The copy-link share always points at the latest started URL, and the back button is
        // shown on every page.
        helper.setCopyLink(url);
        titleBar.getLeftButton().setVisibility(View.VISIBLE);
        createProgressDialog(url);
    }

    @Override
    public void onPageFinished2(WebView webView, String url) {
        // Ignores callbacks that arrive after the WebView is gone or has no settings.
        if (null == this.webView || null == this.webView.getSettings()) {
            return;
        }
        FundLogger.debug(LOG_TAG, "onPageFinishedTitle:" + webView.getTitle());
        // Sets the title here only when no title was received and the bridge is not ready. A title
        // of "找不到网页" is blanked, and a placeholder title leaves the bar as it is. In every other
        // case, a leftover loading text is cleared.
        if (!jsBridge.cacheEnabled && !jsBridge.ready && webView.getTitle() != null) {
            if (webView.getTitle().equals("找不到网页")) {
                titleBar.setTitleName("");
            } else if (!isPlaceholderTitle(webView.getTitle())) {
                titleBar.setTitleName(webView.getTitle());
            }
            onPageFinishedHook(webView, url);
        } else if (titleBar.getTitleName().equals("加载中...")) {
            titleBar.setTitleName("");
        }
    }

    protected void onPageFinishedHook(WebView webView, String url) {
    }

    protected void createProgressDialog(String url) {
    }

    @Override
    public void onPause() {
        super.onPause();
        jsBridge.notifyWebViewDisappear();
    }

    @Override
    public void onReceivedTitle2(WebView webView, String title) {

        // Only the first title after each page start is used; later titles are ignored until
        // onPageStarted2 clears the flag.
        if (jsBridge.cacheEnabled) {
            return;
        }
        jsBridge.cacheEnabled = true;
        if (title != null && !title.equals("找不到网页") && !isPlaceholderTitle(title)) {
            titleBar.setTitleName(title);
            titleBar.getSubTitleNameView().setVisibility(View.GONE);
        } else {
            titleBar.setTitleName("");
        }
        // Passes the title where onPageFinished2 passes the URL, so overrides of
        // onPageFinishedHook receive either one.
        onPageFinishedHook(webView, title);
    }

    protected abstract void startTitleBarProgress();

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    protected abstract String getPageUrl();

    /** The title bar's guide hook: these pages show no guide. */
    public void showGuide() {
    }

    /** The left (back) button steps back in the page's history, or closes the page. */
    public void onLeftButtonClick() {
        // handleKeyDown is called with a null event, which it never reads.
        if (!handleKeyDown(android.view.KeyEvent.KEYCODE_BACK, null) && getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The special left (close) button closes the page at once. */
    public void onLeftSpecialButtonClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The second right button belongs to the share the bridge sets up; nothing more here. */
    public void onRightSecondButtonClick() {
    }

    /** Back steps back in the web page's history while it has one; true when the key was used. */
    public boolean handleKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    protected void showLoadFailure() {
        // A click anywhere on the failure view runs reloadClickListener; share types are cleared
        // while the page has failed.
        refreshView.setOnWholeClickListener(reloadClickListener);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.dismissProgressByError();
        helper.clearShareTypes();
    }

    @Override
    public void onReceivedError2(WebView webView, int errorCode, String description,
                                 String failingUrl) {
        showLoadFailure();
    }

    protected void hideLoading() {
        ActivityBackStack.goBack(getActivity());
    }

    public void hideRefreshView() {
        // The view stays visible while the bridge reports a load error, so progress reaching 100
        // on a failed load does not hide the failure view.
        if (!jsBridge.isLoadError()) {
            refreshView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged2(WebView view, int newProgress) {
        // 0 marks a new load and 100 its end; values in between are ignored.
        if (newProgress == 0) {
            onLoadStart();
        } else if (100 == newProgress) {
            hideRefreshView();
        }
    }

    public void onLoadStart() {
    }

    protected View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the error flag first, so progress reaching 100 after the reload can hide the
            // refresh view.
            jsBridge.setLoadError(false);
            webView.reload();
            refreshView.startProgress();
            titleBar.setTitleName("加载中...");
        }
    };

    protected Intent getHostIntent() {
        // Requires the fragment to be attached to an activity.
        return getActivity().getIntent();
    }

    @Override
    public void handleResponse(ResponseHandler responseHandler) throws Exception {
        // Only NetworkResponse results are handled, and only request id 28569 goes to the share
        // handler; all others are dropped.
        if (responseHandler == null || !(responseHandler instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse response = (NetworkResponse) responseHandler;
        if (response.requestId == 28569) {
            ShareManager.handleShareResponse(getActivity(), response.content, loadingHelper);
        }
    }

    private void requestUserInfo() {
        TextRequest request = new TextRequest(FundApiUrls.scoreHomeUrl);
        request.requestId = 28570;
        resendRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper sees the result before the bridge, and both run before super; either
        // one is skipped if it has not been created yet.
        if (null != helper) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
        if (null != jsBridge) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getCurrentUrl() {
        return getPageUrl();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Back is always consumed and routed through the title bar's left button click, so it
        // follows the same path as tapping that button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isConsumed = true;
            titleBar.getLeftButton().performClick();
        }
        return isConsumed;
    }

    public void onHostResume() {
        jsBridge.onBackPressed();
    }

    public void onShareSuccess() {
        // Shows the toast, then tells the bridge the share finished.
        loadingHelper.sendToastMessage("分享成功");
        jsBridge.handleShareResult();
    }

    private AdBean getAdBean() {
        return helper.getShareBean();
    }

    public void reloadOnRetry() {
        // Reloads only while the bridge is not ready and pageType is 11; in any other case it does
        // nothing.
        if (null != jsBridge && !jsBridge.ready && pageType == 11) {
            webView.reload();
            return;
        }
    }

    public void handleBack() {
        if (jsBridge.isActive()) {
            if (null != jsBridge) {
                jsBridge.openRootActivity();
            }
        } else {
            // hideLoading leaves the page via ActivityBackStack.goBack; it does not hide a loader.
            hideLoading();
        }
    }

    @Override
    public void onResultCode(int resultCode) {
        // Overwrites the pageType set in initArgs, which changes the checks in onPageStarted2 and
        // reloadOnRetry.
        pageType = resultCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        jsBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * handler 处理完后，再通知js执行
     */
    @Override
    public void obtainMsg(Message message) {
        if (null == getActivity()) {
            return;
        }
        // For message 1666, the share picture is fetched and the second right button becomes a
        // blank button. That button opens the share panel only when ensureLoggedIn returns true.
        // Every message, this one included, then goes to the bridge.
        if (message.what == 1666) {
            helper.getShareBean().downloadWxSharePic(getActivity());
            titleBar.getRightSecondButton().setVisibility(View.VISIBLE);
            titleBar.getRightSecondButton().setText("");
            titleBar.getRightSecondButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != jsBridge && jsBridge.ensureLoggedIn()) {
                        helper.show();
                    }
                }
            });
        }
        jsBridge.dispatchMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before the WebView is destroyed, so no further onEvent reaches the bridge
        // after that.
        EventBus.getDefault().unregister(this);
        jsBridge.destroyWebView();
    }

    /**
     * Wraps each posted ValueItem value as {"resultData": value} and hands it to the bridge's weex
     * callback. If building the object fails, the callback gets null instead; null events and a
     * missing bridge are ignored.
     */
    public void onEvent(ValueItem event) {
        if (event != null) {
            String data = event.getValue();
            if (jsBridge != null) {
                JSONObject gdata = new JSONObject();
                try {
                    gdata.put("resultData", data);
                    jsBridge.getWeexBridge().callbackWithJson(gdata);
                } catch (Exception e) {
                    jsBridge.getWeexBridge().callbackWithJson((JSONObject) null);
                }
            }
        }
    }
}
