/*
 * Connects a WebView page hosted by H5WebHelper to native code by overriding the hooks of
 * HybridJsBridge. Those hooks act on the host's WebView, title bar, tab bar and activity. Replies
 * go back to the page as JavaScript strings of the form callbackName(json), run through
 * host.callJs or JsInjector. The fundCodes vector keeps a snapshot of the user's fund codes. On
 * resume, if the self-fund list no longer matches the snapshot or FundUserManager asks for a
 * refresh, fresh user info is pushed to the page and the snapshot is taken again. The remaining
 * overrides handle title-bar setup from URL arguments, login gating, launching other apps and
 * popping marked pages.
 */
package com.elveza.android.fund.hybrid.weex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.hybrid.bridge.BridgeUtils;
import com.elveza.android.fund.hybrid.bridge.HybridJsBridge;
import com.elveza.android.fund.hybrid.bridge.UrlRouter;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsInjector;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.google.gson.JsonObject;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridWebBridge extends HybridJsBridge
{
    private static final String LOG_TAG2 = "a";
    private H5WebHelper host;
    /**
     * True while the tab switch replaces the title. refreshView then never steps back through
     * WebView history.
     */
    private boolean switchTitleMode;
    /**
     * Loaded by the tab listener: index 1 runs switchAllScript and index 0 runs
     * switchInTransitScript.
     */
    private String switchAllScript = "javascript:window.switchTitle_all()";
    private String switchInTransitScript = "javascript:window.switchTitle_inTransit()";
    /**
     * Snapshot written by showLoading and compared by getAdBean. It starts empty, so the first
     * resume with any self funds counts as a change.
     */
    protected final Vector<String> fundCodes = new Vector<>();
    /** The fund the page was opened for, and whether a page was opened for a fund. */
    public String fundCode;
    public static boolean fundCodeFlag;

    /**
     * The match ignores case. isCached and pendingFlag are set only when data contains
     * funddynamicsforfundbar; otherwise isCached is cleared and pendingFlag keeps its value. A
     * null data throws.
     */
    public void toggleSelfFund(String data)
    {
        isCached = false;
        String lowerData = data.toLowerCase();
        if (lowerData.contains("funddynamicsforfundbar")) {
            isCached = true;
            pendingFlag = true;
        }
    }

    /**
     * Returns the callback helper's qqLoginPage flag and sends nothing to the page.
     */
    public boolean sendLoginStatusToJs()
    {
        return callbackHelper.qqLoginPage;
    }

    public HybridWebBridge(H5WebHelper host)
    {
        super();
        this.host = host;
        // initBridge is called only after host is set.
        initBridge();
    }

    @Override
    protected WebView getWebView()
    {
        return host.getWebView();
    }

    /**
     * Starts from the share bean's getWxUrl result and appends the base params with
     * buildBaseParams(false). inviteCode is expected to begin with a separator character. When the
     * URL already has a query, that first character is dropped and & is used instead; for example,
     * a?x=1 with ?ic=5 gives a?x=1&ic=5.
     */
    protected String buildWxUrl(Activity hostActivity)
    {
        String jsonString = host.shareProvider.getShareBean().getWxUrl(hostActivity);
        jsonString = TradeUrlUtil.appendParamsHideUid(jsonString, TradeUrlUtil.UrlParamsBuilder.buildBaseParams(false));
        if (!DisplayFormatUtil.isEmptyValue(inviteCode)) {
            if (jsonString.contains("?")) {
                jsonString += "&" + inviteCode.substring(1, inviteCode.length());
            } else {
                jsonString += inviteCode;
            }
        }
        return jsonString;
    }

    /**
     * Collect click data 收集唯度数据
     */
    @Override
    public void recordAction(String bridgePath)
    {
        // Logs a click whose label is shortlink.(current url)|bridgePath. It reads the WebView's
        // URL without a null check.
        WebView webView = host.getWebView();
        EventLogger.logClick(AppContextHolder.getContext(), "shortlink.("
            + webView.getUrl() + ")" + "|" + bridgePath);
    }

    @Override
    public void callWithJson(String callbackName, JSONObject json)
    {
        callWithJsonFlag(callbackName, json, false);
    }

    /**
     * With needBasoString the JSON is passed as a single-quoted string, otherwise as an object
     * literal. For example, cb with {"a":1} gives cb({"a":1}) or cb('{"a":1}'). A null json sends
     * the bare callback name.
     */
    @Override
    public void callWithJsonFlag(String callbackName, JSONObject json, boolean needBasoString)
    {
        if (json != null) {
            if (!needBasoString) {
                host.callJs(callbackName + "(" + json.toString() + ")");
            } else {
                host.callJs(callbackName + "('" + json.toString() + "')");
            }

        } else {
            host.callJs(callbackName);
        }
    }

    @Override
    public void executeJs(String title)
    {
        host.callJs(title);
    }

    @Override
    public void setSubtitleText(String subtitle)
    {
        WebView webView = host.getWebView();
        if (webView != null) {
            JsInjector.evaluateJs(webView, subtitle);
        }
    }

    @Override
    public Bundle getExtras()
    {
        return host.getBundle();
    }

    /**
     * Builds a JSON object with an optionfundcode array of SHORTNAME/FCODE pairs from
     * FundUserManager's fund list, plus a userinfo object. It then runs callbackName(json) on the
     * page.
     */
    private void callbackWithUserInfo(String callbackNameUnSafe, int loginStatus)
    {
        Activity activity = getHostActivity();

        String callbackName = callbackNameUnSafe;

        try {
            JSONObject json = new JSONObject();
            JSONArray fundArray = new JSONArray();
            for (int i = 0; i < FundUserManager.getInstance().getFundCount(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("SHORTNAME", FundUserManager.getInstance().getFund(i)
                    .getFname());
                obj.put("FCODE", FundUserManager.getInstance().getFund(i).getFcode());
                fundArray.put(obj);
            }
            json.put("optionfundcode", fundArray);

            JSONObject userJson = new JSONObject();
            userJson.put("uid", FundUserManager.getInstance().getUser().getUid());
            userJson.put("name", FundUserManager.getInstance().getUser().getmEastUserName(activity));
            userJson.put("nick", FundUserManager.getInstance().getUser().getmEasNickName(activity));
            // An empty needUnify result sends only the getJJctoken value. Any other result sends
            // pi together with the passport ctoken and utoken.
            if (FundUserManager.getInstance().getUser().needUnify(AppContextHolder.getContext()).equals("")) {
                userJson.put("ctoken", FundUserManager.getInstance().getUser().getJJctoken(activity));
            } else {
                userJson.put("pi", FundUserManager.getInstance().getUser().getPI(activity));
                userJson.put("ctoken", FundUserManager.getInstance().getUser().getPassportctoken(activity));
                userJson.put("utoken", FundUserManager.getInstance().getUser().getPassportutoken(activity));
            }
            json.put("userinfo", userJson);

            // A loginStatus of -1 leaves status out of the reply.
            if (loginStatus != -1) {
                json.put("status", loginStatus);
            }

            // An empty callback name falls back to jjbcallback. Any exception while building the
            // reply is printed, and nothing is sent.
            if (DisplayFormatUtil.isEmptyValue(callbackName)) {
                callbackName = "jjbcallback";
            }
            String callbackFunction = callbackName + "(" + json.toString() + ")";

            host.callJs(callbackFunction);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeBridge()
    {
        super.onResumeBridge();

        // getAdBean is checked first, so the refresh flag is only read when the fund list still
        // matches. The flag is then cleared, the page gets user info without a status, and the
        // snapshot is retaken so the next resume compares against it.
        if (getAdBean() || FundUserManager.getInstance().isNeedRefresh()) {
            FundUserManager.getInstance().setNeedRefresh(false);
            callbackWithUserInfo("", -1);
            showLoading();
        }
    }

    private boolean getAdBean()
    {
        boolean isNeedRefresh = false;
        try {
            Vector<FundSelfOperBean> selfFunds = FundUserManager.getInstance().getSelfFunds();
            // Codes are compared position by position, so the same codes in a different order
            // count as changed. Any exception, such as a null list or a null code, also counts as
            // changed.
            if (selfFunds.size() == fundCodes.size()) { // 1. size 是否一致
                for (int i = 0; i < selfFunds.size(); i++) { // 2. each element equals
                    if (!selfFunds.get(i).getFcode().equals(fundCodes.get(i))) {
                        isNeedRefresh = true;
                        break;
                    }
                }
            } else {
                isNeedRefresh = true;
            }
        } catch (Exception e) {
            isNeedRefresh = true;
        }
        return isNeedRefresh;
    }

    private void showLoading()
    {
        // 缓存登录前自选基金，
        fundCodes.clear();
        // Filled from FundUserManager's getFund entries, not from getSelfFunds, which is the list
        // getAdBean compares against.
        for (int i = 0; i < FundUserManager.getInstance().getFundCount(); i++) {
            fundCodes.add(FundUserManager.getInstance().getFund(i).getFcode());
        }
    }

    @Override
    public void setTitleOrSwitch(String title)
    {
        // Only the word showswitch, in any case, shows the tabs and turns switchTitleMode on. Any
        // other text hides the tab bar and becomes the title. A null title throws.
        String lowerTitle = title.toLowerCase();
        if (lowerTitle.equals("showswitch")) {
            showTabs();
            switchTitleMode = true;
        } else {
            switchTitleMode = false;
            if (host.getTabBar() != null) {
                host.getTabBar().setVisibility(View.GONE);
            }
            host.getTitleBar().setTitleName(title);
        }
    }

    @Override
    public Activity getHostActivity()
    {
        return host != null ? host.getActivity() : null;
    }

    /**
     * Used to handle result callback for callbacks
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.handleActivityResult(requestCode, resultCode, data);
        if (callbackHelper != null) {
            callbackHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Configures the title bar from the JSON arguments of the page
     */
    @Override
    protected void handleExtra(String loginUrl)
    {
        // Without a title bar nothing is read from the URL, and the share helper is not given a
        // title bar either.
        if (getTitleBar() == null) {
            return;
        }

        String result = BridgeUtils.extractDecodedArgs(loginUrl);

        if (!DisplayFormatUtil.isEmptyValue(result)) {
            try {
                FundLogger.debug(LOG_TAG2, result);
                JSONObject json = new JSONObject(result);

                // Only the exact string true hides the back button. Any other value, or no hidback
                // key at all, shows it.
                if (json.optString("hidback").equals("true")) {
                    if (getTitleBar() != null) {
                        getTitleBar().getLeftButton().setVisibility(View.GONE);
                    }
                } else {
                    if (getTitleBar() != null) {
                        getTitleBar().getLeftButton().setVisibility(View.VISIBLE);
                    }
                }

                String title = json.optString("title");


                // backevent is stored on the host and caching is turned on before the title is
                // applied. A missing key stores an empty string.
                host.pendingJs = json.optString("backevent");
                host.cacheEnabled = true;
                String jsCallBack = json.optString("callbackMethodName");
                String name = "";
                // The callbackMethodName function is called at once with no argument. When the key
                // is absent, an empty string is passed on to host.callJs.
                callWithJson(jsCallBack, null);
                setSubTitle(json.optString("subtitle"));
                setTitleOrSwitch(title);

                String vifyLogin = json.optString("vifylogin");

                // vifylogin is a comma-separated list; for example, a,b sets the intercept
                // keywords a and b.
                if(!DisplayFormatUtil.isEmptyValue(vifyLogin) ){
                    UrlRouter.setInterceptKeywords(vifyLogin.split(","));
                }

                // A non-empty settingtypes array goes to the share manager, and the name, event
                // and rightcolor keys are then not read.
                if ((json.optJSONArray("settingtypes") != null)
                        && (json.optJSONArray("settingtypes")
                        .length() > 0)) {
                    getShareManager().applySettingsJson(json.optJSONArray("settingtypes"));
                } else {
                    String event = json.optString("event");
                    // setupRightButton handles three cases: no name key, an empty name, or one of
                    // the four reserved labels. Any other name becomes the right button's text,
                    // clears its background and makes a click call the event function with no
                    // argument.
                    if (!json.has("name")) {
                        setupRightButton();

                    } else {
                        if (getTitleBar() != null) {
                            getTitleBar().getRightSecondButton().setVisibility(
                                    View.VISIBLE);
                        }

                        if (shareHelper != null) {
                            shareHelper.setDefaultImageRes(17);
                        }

                        name = json.optString("name");
                        if (DisplayFormatUtil.isEmptyValue(name) || name.equals("搜索") || name.equals("刷新") || name.equals("分享") || name.equals("更多")) {
                            setupRightButton();
                        } else if (getTitleBar() != null) {
                            getTitleBar().getRightSecondButton().setText(json.optString("name"));
                            getTitleBar().getRightSecondButton()
                                    .setBackgroundResource(0);

                            final String finalEvent = event;
                            getTitleBar().getRightSecondButton()
                                    .setOnClickListener(
                                            new android.view.View.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        android.view.View v) {
                                                    callWithJson(
                                                            finalEvent, null);
                                                }
                                            });
                            // A rightcolor that Color.parseColor rejects is ignored, and the text
                            // keeps its current colour.
                            if (json.has("rightcolor")) {
                                try {
                                    int color = Color.parseColor(json.optString("rightcolor"));
                                    getTitleBar().getRightSecondButton()
                                            .setTextColor(color);
                                } catch (Exception e) {

                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no decoded arguments, the back button is shown and the right button is hidden.
            if (getTitleBar() != null) {
                getTitleBar().getLeftButton().setVisibility(View.VISIBLE);
                getTitleBar().getRightSecondButton().setVisibility(View.GONE);
            }
        }
        if (shareHelper != null && getTitleBar() != null) {
            shareHelper.setTitleBar(getTitleBar());
        }

    }

    @Override
    protected void handleLink(String finalUrl)
    {
        Activity activity = getHostActivity();

        // Nothing happens when the host activity is unavailable.
        if (ActivityUtil.isActivityUnavailable(activity)) {
            return;
        }


        // A logged-in user goes straight to openStockPage. Otherwise a back record is set, and
        // NavigationHelper is given the activity's class name, fromAd set to true and request code
        // 10014.
        if (AccountManager.getInstance().hasLogined(activity)) {
            openStockPage(finalUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromAd", true);
            setGoBack(activity);
            NavigationHelper.startActivityForResultChecked(activity, activity.getClass().getName(), bundle, 10014);
        }
    }

    @Override
    protected void refreshView()
    {
        // Steps back through WebView history unless the tab switch is showing. With no history to
        // go back to, an active host opens its root activity and an inactive one closes the page.
        WebView webView = host.getWebView();
        if (webView.canGoBack() && !switchTitleMode) {
            webView.goBack();
        } else if (host.isActive()) {
            host.openRootActivity();
        } else {
            host.closePage();
        }
    }

    @Override
    public void callWithGson(String jsCallBack, JsonObject data)
    {
        // Follows the same callName(json) pattern as callWithJson, without the quoted form. A null
        // object sends the bare name.
        if (data != null) {
            host.callJs(jsCallBack + "(" + data.toString() + ")");
        } else {
            host.callJs(jsCallBack);
        }
    }

    /**
     * 打开其他app
     */
    @Override
    protected void handleAction(String urlEncode)
    {
        Activity activity = getHostActivity();
        // When the package has a launch intent, the app is started and the URL is ignored.
        // Otherwise the URL is stored and loaded as passed in.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(FundConst.SECONDARY_APP_PACKAGE);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        } else {
            host.setCurrentUrl(urlEncode);
            host.getWebView().loadUrl(host.getCurrentUrl());
        }

    }

    @Override
    protected void openPage(String urlEncode)
    {
        // The URL is decoded first. A null result from launchAppOrGetUrl leaves the page
        // unchanged; any other result becomes the current URL and is loaded.
        final String url = BridgeUtils.launchAppOrGetUrl(getHostActivity(), DisplayFormatUtil.urlDecode(urlEncode));
        if (url != null) {
            host.setCurrentUrl(url);
            host.getWebView().loadUrl(host.getCurrentUrl());
        }

    }

    /**
     * 直接打开股吧app
     */
    @Override
    protected void handleFundLink(String baseurl)
    {
        // 判断手机是否安装了股吧
        Activity activity = getHostActivity();
        // If the package is installed, baseurl goes to it as intent data, limited to that package,
        // in a new task and with fromGuba set to true. Otherwise the WebView loads the getWbfxUrl
        // address, and baseurl is not used.
        Intent _intent = activity.getPackageManager().getLaunchIntentForPackage(FundConst.OPEN_APP_PACKAGE);
        if (_intent != null) {
            Uri uri = Uri.parse(baseurl);
            Intent launchIntent = new Intent();
            launchIntent.setData(uri);
            launchIntent.setPackage(FundConst.OPEN_APP_PACKAGE);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("fromGuba", true);
            activity.startActivity(launchIntent);
        } else {
            String url;
            url = UrlConfig.getWbfxUrl();
            host.getWebView().loadUrl(url);
        }
    }

    /**
     * 打开股吧app
     */
    @Override
    protected void openUrlPage(String url)
    {
        Activity activity = getHostActivity();

        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(FundConst.OPEN_APP_PACKAGE);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        } else {
            // Without the app, everything from the first & onward is cut off; for example,
            // a?x=1&y=2 loads a?x=1.
            host.setCurrentUrl(url.contains("&") ? url.substring(0, url.indexOf("&")) : url);
            host.getWebView().loadUrl(host.getCurrentUrl());
        }
    }

    @Override
    protected void openNativeUrl(String url)
    {
        Activity activity = getHostActivity();

        // The arguments are decoded out of the URL, and empty arguments end the call with no
        // reply.
        String result = BridgeUtils.extractDecodedArgs(url);

        if (DisplayFormatUtil.isEmptyValue(result)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String utoken = json.optString("passportutoken");
            boolean ret = false;
            // The passport id and tokens are saved only when passportutoken is non-empty, and the
            // reply is then true; otherwise it is false. The callback name is read from the raw
            // url. If it is missing, no reply is sent.
            if (!DisplayFormatUtil.isEmptyValue(utoken)) {
                ret = true;
                AccountManager.getInstance().getUser().setPassportId(activity, json.optString(
                        "passportid"));
                AccountManager.getInstance().getUser().setPassportCtoken(activity, json.optString(
                        "passportctoken"));
                AccountManager.getInstance().getUser().setPassportUtoken(activity, json.optString(
                        "passportutoken"));
            }

            String jsCallback = BridgeUtils.getCallbackMethodName(url);

            if (!DisplayFormatUtil.isEmptyValue(jsCallback)) {
                host.callJs(jsCallback + "(" + ret + ")");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openRoutedPage(String nativeBridge)
    {
        // Adds the base params with buildBaseParams(true), where buildWxUrl passes false. The
        // result becomes the host's current URL before it is loaded.
        String url = TradeUrlUtil.appendParamsHideUid(nativeBridge,
                TradeUrlUtil.UrlParamsBuilder.buildBaseParams(true));
        FundLogger.debug("should", url);
        host.setCurrentUrl(url);
        host.getWebView().loadUrl(host.getCurrentUrl());
    }

    @Override
    protected void openPageByUrl(String fundCodeUnsafe)
    {
        // The post id from the URL is kept in extraParam. pendingFlag is set here, never cleared,
        // when it was false and isChangedKey reports a change. The URL is loaded without becoming
        // the host's current URL.
        extraParam = BridgeUtils.getPostId(fundCodeUnsafe);
        if (pendingFlag == false && isChangedKey(extraParam)) {
            pendingFlag = true;
        }
        host.getWebView().loadUrl(fundCodeUnsafe);
    }

    @Override
    public FundTab.OnTabClickListener getTabClickListener()
    {
        return new FundTab.OnTabClickListener() {
            @Override
            public void onTabClick(int index)
            {
                // Index 0 runs the in-transit script and index 1 the all script; any other index
                // does nothing.
                if (index == 0) {
                    host.getWebView().loadUrl(switchInTransitScript);
                    FundLogger.debug(switchInTransitScript);
                } else if (index == 1) {
                    host.getWebView().loadUrl(switchAllScript);
                    FundLogger.debug(switchAllScript);
                }

            }
        };
    }

    /**
     * 检查网络状态
     *
     * @param event
     */
    @Override
    protected void handleCallback(String event)
    {
        Activity activity = getHostActivity();
        // Keeps what lies between the first ( and the last character; for example,
        // check({"callbackMethodName":"cb"}) leaves the JSON object. The page then runs cb(1) when
        // the network is available and cb(0) when it is not. Bad JSON is printed, and no reply is
        // sent.
        event = event.substring(event.indexOf("(") + 1, event.length() - 1);
        try {
            JSONObject param = new JSONObject(event);
            String callback = param.optString("callbackMethodName");
            WebView webView = host.getWebView();
            String result;
            if (NetWorkManager.isNetworkAvailable(activity)) {
                result = "1";
            } else {
                result = "0";
            }
            JsInjector.evaluateJs(webView, callback + "(" + result + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setLoginPending(boolean requestCode)
    {
        // The argument is ignored. Any call just reloads the WebView when a host exists.
        if (host != null) {
            host.getWebView().reload();
        }
    }

    @Override
    public GTitleBar getTitleBar()
    {
        return host != null ? host.getTitleBar() : null;
    }

    @Override
    public Handler getHandler()
    {
        // The host's main handler is cached after the first call. If the host returns null, it is
        // asked again on the next call.
        if (uiHandler == null) {
            uiHandler = host.getMainHandler();
        }

        return uiHandler;
    }

    @Override
    public FundTab getTabView()
    {
        return host != null ? host.getTabBar() : null;
    }

    @Override
    public ShareManager getShareManager()
    {
        return host != null ? host.getShareProvider() : null;
    }

    @Override
    public DialogManager getDialogManager()
    {
        return host != null ? host.getDataHelper() : null;
    }

    @Override
    public String getRedirectUrl()
    {
        // Returns the host's lastOverrideUrl without checking that a host exists.
        return host.lastOverrideUrl;
    }

    @Override
    public void loadUrl(String url)
    {
        host.getWebView().loadUrl(url);
    }

    /**
     * Pops the pages opened over the marked one, as the weex pages do: the mark goes out as the
     * range of pages to close.
     */
    @Override
    public void popToMark(String jsonString)
    {
        String args = BridgeUtils.extractDecodedArgs(jsonString);
        if (DisplayFormatUtil.isEmptyValue(args)) return;
        try {
            // A missing or non-integer efvcMark falls back to MIN_VALUE, and nothing is posted.
            // For example, {"efvcMark":3} posts a RangeInfo from 1 to 3 on the default EventBus.
            int efvcMark = new JSONObject(args).optInt("efvcMark", Integer.MIN_VALUE);
            if (efvcMark != Integer.MIN_VALUE) {
                com.elveza.android.fund.bean.extra.RangeInfo rangeInfo = new com.elveza.android.fund.bean.extra.RangeInfo();
                rangeInfo.setStartPosition(1);
                rangeInfo.setEndPosition(efvcMark);
                de.greenrobot.event.EventBus.getDefault().post(rangeInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoadingState(boolean b)
    {
        // Stores the flag as the host's loadError, so passing true marks the load as failed.
        host.loadError = b;
    }
}
