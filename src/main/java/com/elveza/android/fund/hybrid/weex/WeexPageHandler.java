/*
 * Connects a Weex page hosted by FundWxActivity to the shared HybridJsBridge logic. The
 * constructor stores the activity, and initBridge caches its title bar, tab, share manager and
 * dialog manager, which the getters then hand to the base class. JS requests arrive in the
 * overridden handlers, which can update the title bar, launch other apps or activities, store
 * passport tokens, or post an EventBus message. Replies to JS go through dispatchCallback, which
 * fires the callback name and parameter map as a Weex global event and logs it to the debug
 * window; callWithJson, callWithGson and callWithJsonFlag all feed into it. Several overridden
 * hooks have empty bodies.
 */
package com.elveza.android.fund.hybrid.weex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.fund.hybrid.bridge.BridgeUtils;
import com.elveza.android.fund.hybrid.bridge.HybridJsBridge;
import com.elveza.android.fund.hybrid.bridge.UrlRouter;
import com.elveza.android.fund.hybrid.weex.activity.FundWxActivity;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.fingerprint.FingerprintVerifier;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.bean.extra.RangeInfo;
import com.elveza.android.libdebug.DebugWindow;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java端接口的实现，JS端回调给java的事件
 */
public class WeexPageHandler extends HybridJsBridge {

    /**
     * Log tag used for every FundLogger debug call in this class.
     */
    private final static String TAG = "c";

    /**
     * 要回调给js的监听
     */
    private String backEvent;

    /**
     * Host activity, set once in the constructor; every view, helper and Weex-instance lookup goes
     * through it.
     */
    private FundWxActivity activity;

    private GTitleBar titleBar;
    private FundTab fundTab;
    private ShareManager settingsHelper;
    private DialogManager dialogManager;

    /**
     * initBridge is called after the field is set because the override reads the activity's title
     * bar, tab and helpers.
     */
    public WeexPageHandler(FundWxActivity activity) {
        this.activity = activity;
        initBridge();
    }

    /**
     * Returns the stored activity through sendLoginStatusToJs, which sends nothing to JS and only
     * returns the field.
     */
    @Override
    public Activity getHostActivity() {
        return sendLoginStatusToJs();
    }

    public FundWxActivity sendLoginStatusToJs() {
        return activity;
    }

    /**
     * Lazily creates one Handler bound to the activity's main looper and reuses it, so work posted
     * through it runs on the UI thread.
     */
    @Override
    public Handler getHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(activity.getMainLooper());
        }
        return uiHandler;
    }

    //===========================================call-js===========================================

    public void getAdBean() {
        // Fires the appear event with a null parameter map; dispatchCallback then logs it with an
        // empty parameter string.
        dispatchCallback("emfundWebViewAppear", null);
    }

    public void showLoading() {
        // Only fires the disappear event to JS; the progress indicator itself is driven by
        // setLoadingState.
        dispatchCallback("emfundWebViewDisappear", null);
    }

    public boolean hideLoading() {
        // True when handleExtra stored a non-empty backevent value; an empty or missing key gives
        // false.
        return !TextUtils.isEmpty(backEvent);
    }

    public String getBackEvent() {
        return backEvent;
    }

    /**
     * Caches the activity's helpers once. The getters below return these cached references, so
     * they stay null if the activity was null at construction.
     */
    @Override
    protected void initBridge() {
        super.initBridge();
        if (activity != null) {
            titleBar = activity.getTitleBar();
            fundTab = activity.getFundTab();
            settingsHelper = activity.getRequestHelper();
            dialogManager = activity.getDialogUtil();
        }
    }

    @Override
    public void recordAction(String jsonString) {
    }

    /**
     * Single exit for callbacks to JS. Nothing happens without an activity or Weex instance;
     * otherwise the event is fired globally under keyword and logged as keyword:params.
     */
    private void dispatchCallback(String keyword, Map<String, Object> params) {
        if(activity!=null){
            WXSDKInstance controler = activity.getWxInstance();
            if (controler != null) {
                controler.fireGlobalEventCallback(keyword, params);
                DebugWindow.addLog("h5", keyword + ":" + (params == null ? "" : params.toString()));
            }
        }
    }

    @Override
    public void setLoginPending(boolean visibility) {
    }

    @Override
    public void setLoadingState(boolean visibility) {
        // Maps the visibility flag onto the activity's progress indicator.
        if (activity != null) {
            if (visibility) {
                activity.startProgress();
            } else {
                activity.closeProgress();
            }
        }
    }


    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<UI>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    @Override
    protected void handleExtra(String jsonString) {
        // Without a title bar the whole configuration is ignored, including the backevent and
        // callback keys.
        if (getTitleBar() == null) return;
        // Recognised keys are: hidback, title, subtitle, backevent, callbackMethodName (invoked at
        // once with no data), vifylogin, and then either settingtypes for the share manager or
        // name, event and rightcolor for the second right button.
        String str = BridgeUtils.extractDecodedArgs(jsonString);
        if (!DisplayFormatUtil.isEmptyValue(str)) {
            FundLogger.debug(TAG, str);
            try {
                final JSONObject jsonObject = new JSONObject(str);
                // optString returns an empty string for a missing key, so only the literal "true"
                // hides the back button.
                if (jsonObject.optString("hidback").equals("true")) {
                    if (getTitleBar() != null) getTitleBar().getLeftButton().setVisibility(View.GONE);
                } else {
                    if (getTitleBar() != null)
                        getTitleBar().getLeftButton().setVisibility(View.VISIBLE);
                }
                // 设置Title和Subtitle
                String title = jsonObject.optString("title");
                backEvent = jsonObject.optString("backevent");
                String userInfoCallBack = jsonObject.optString("callbackMethodName");
                // Calls the page-supplied callback right away with an empty map; a missing name is
                // still dispatched as an empty event name.
                callWithJson(userInfoCallBack, null);
                setSubTitle(jsonObject.optString("subtitle"));
                setTitleOrSwitch(title);

                String vifyLogin = jsonObject.optString("vifylogin");
                if (!DisplayFormatUtil.isEmptyValue(vifyLogin)) {
                    // Example: "login,trade" becomes the two intercept keywords login and trade.
                    UrlRouter.setInterceptKeywords(vifyLogin.split(","));
                }


                if (jsonObject.has("settingtypes")) {
                    JSONArray array = jsonObject.optJSONArray("settingtypes");
                    getShareManager().applySettingsJson(array);
                } else {
                    String rightBtnEvent = jsonObject.optString("event");//右边按钮对应的事件
                    // Without a name key the default right button is set up. The same happens for
                    // an empty name or one of the built-in labels (search, refresh, share, more).
                    // Any other name becomes a text button that fires event.
                    if (!jsonObject.has("name")) {
                        setupRightButton();
                    } else {
                        if (getTitleBar() != null)
                            getTitleBar().getRightSecondButton().setVisibility(View.VISIBLE);

                        if (shareHelper != null)
                            shareHelper.setDefaultImageRes(17);

                        String title2 = jsonObject.optString("name");
                        if (DisplayFormatUtil.isEmptyValue(title2) || title2.equals("搜索") || title2.equals("刷新")
                                || title2.equals("分享") || title2.equals("更多")) {
                            setupRightButton();
                        } else {
                            if (getTitleBar() == null) return;
                            getTitleBar().getRightSecondButton().setText(jsonObject.optString("name"));
                            // Resource 0 clears the background, so the text label replaces any
                            // icon.
                            getTitleBar().getRightSecondButton().setBackgroundResource(0);
                            getTitleBar().getRightSecondButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // rightBtnEvent was captured when the config was parsed, so
                                    // each tap sends the same event name.
                                    callWithJson(rightBtnEvent, null);
                                }
                            });
                            // An unparsable rightcolor throws inside this inner try, so the button
                            // keeps its default color while the rest of the config stays applied.
                            try {
                                if (jsonObject.has("rightcolor")) {
                                    int rightColor = Color.parseColor(jsonObject.optString("rightcolor"));
                                    getTitleBar().getRightSecondButton().setTextColor(rightColor);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // An empty argument string resets the bar: back button visible, second right button
            // hidden.
            if (getTitleBar() != null) {
                getTitleBar().getLeftButton().setVisibility(View.VISIBLE);
                getTitleBar().getRightSecondButton().setVisibility(View.GONE);
            }
        }
        // Runs after both branches, so the share helper receives the title bar whenever both
        // exist.
        if (shareHelper != null) {
            if (getTitleBar() != null) shareHelper.setTitleBar(getTitleBar());
        }
    }

    @Override
    protected void updateAmountDialog(String jsonString) {
        // Builds the fingerprint verifier lazily, and only when a dialog title is set. Failure and
        // success report through sendVerifyResult, and choosing the password path opens the
        // password page with the stored titles. The base implementation runs afterwards in every
        // case.
        if (!DisplayFormatUtil.isEmptyValue(dialogTitle) && fingerprintVerifier == null) {
            fingerprintVerifier = new FingerprintVerifier(sendLoginStatusToJs(), getDialogManager());
            fingerprintVerifier.setVerifyListener(new FingerprintVerifier.VerifyListener() {
                @Override
                public void onVerifyFailed() {
                    sendVerifyResult(false, null);
                }

                @Override
                public void onUsePassword() {
                    openH5PwdActivity(dialogTitle, dialogSubtitle1, dialogSubtitle2);
                }

                @Override
                public void onVerifySuccess() {
                    sendVerifyResult(true, null);
                }
            });
        }
        super.updateAmountDialog(jsonString);
    }

    @Override
    protected void openUrlPage(String params) {
        // If the app named by FundConst.OPEN_APP_PACKAGE has a launch intent it is started and
        // params is ignored. Otherwise params up to the first & is opened as a common URL, so
        // "a?x=1&y=2" opens "a?x=1".
        Activity mContext = getHostActivity();
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(FundConst.OPEN_APP_PACKAGE);
        if (intent != null) {
            mContext.startActivity(intent);
        } else {
            int end = params.indexOf("&");
            FundNavigator.AdPageNavigator.openCommonUrl(mContext, end >= 0 ? params.substring(0, end) : params);
        }
    }

    @Override
    protected void handleAction(String packageName) {
        // Starts the app named by FundConst.SECONDARY_APP_PACKAGE when the package manager returns
        // a launch intent for it; otherwise does nothing.
        Activity mContext = getHostActivity();
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(FundConst.SECONDARY_APP_PACKAGE);
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void openRoutedPage(String jsonString) {
        FundWxActivity context = sendLoginStatusToJs();
        // Appends the parameters from buildBaseParams(true) through appendParamsHideUid, then
        // opens the result in the common URL page.
        jsonString = TradeUrlUtil.appendParamsHideUid(jsonString,
                TradeUrlUtil.UrlParamsBuilder.buildBaseParams(true));
        FundLogger.debug("should", jsonString);
        FundNavigator.AdPageNavigator.openCommonUrl(context, jsonString);
    }

    @Override
    protected void refreshView() {
        // Delegates entirely to finishWithResult.
        finishWithResult();
    }

    @Override
    protected void openNativeUrl(String jsonString) {
        // Stores the three passport values only when passportutoken is non-empty, then calls back
        // JS if the request carried a callback name. A JSON parse error is printed, and then no
        // values are stored and no callback is sent.
        FundWxActivity context = sendLoginStatusToJs();
        String argsStr = BridgeUtils.extractDecodedArgs(jsonString);
        if (DisplayFormatUtil.isEmptyValue(argsStr)) return;
        try {
            JSONObject obj = new JSONObject(argsStr);
            if (!DisplayFormatUtil.isEmptyValue(obj.optString("passportutoken"))) {
                AccountManager.getInstance().getUser().setPassportId(context, obj.optString("passportid"));
                AccountManager.getInstance().getUser().setPassportCtoken(context, obj.optString("passportctoken"));
                AccountManager.getInstance().getUser().setPassportUtoken(context, obj.optString("passportutoken"));
            }
            String callbackName = BridgeUtils.getCallbackMethodName(jsonString);
            if (!DisplayFormatUtil.isEmptyValue(callbackName)) {
                callWithJson(callbackName, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openPage(String params) {
        FundWxActivity context = sendLoginStatusToJs();
        // The argument is URL-decoded first; launchAppOrGetUrl returns the URL that is then opened
        // in the common page.
        String url = DisplayFormatUtil.urlDecode(params);
        String downloadUrl = BridgeUtils.launchAppOrGetUrl(context, url);
        FundNavigator.AdPageNavigator.openCommonUrl(context, downloadUrl);
    }

    @Override
    protected void openPageByUrl(String postId) {
        // Stores the post id from the argument and raises pendingFlag once isChangedKey reports a
        // change; the flag is never lowered here. It then opens FundAdActivity by class name with
        // html5type 2 and the bar post URL, with its %@ placeholder replaced by the id.
        extraParam = BridgeUtils.getPostId(postId);
        if (!pendingFlag) {
            if (isChangedKey(extraParam)) {
                pendingFlag = true;
            }
        }
        setGoBack(sendLoginStatusToJs());
        Intent intent = new Intent();
        intent.setClassName(getHostActivity(),
                "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 2);
        intent.putExtra("commonurl",
                UrlConfig.getBarPostUrl().replace("%@", extraParam));
        getHostActivity().startActivity(intent);
    }

    @Override
    public void popToMark(String jsonString) {
        // Posts a RangeInfo spanning 1 to efvcMark on the default EventBus. Integer.MIN_VALUE
        // marks a missing value, so an absent or non-numeric efvcMark posts nothing.
        String args = BridgeUtils.extractDecodedArgs(jsonString);
        if(DisplayFormatUtil.isEmptyValue(args)) return;
        try {
            JSONObject jsonObject = new JSONObject(args);
            int efvcMark = jsonObject.optInt("efvcMark", Integer.MIN_VALUE);
            if (efvcMark != Integer.MIN_VALUE) {
                RangeInfo rangeInfo = new RangeInfo();
                rangeInfo.setStartPosition(1);
                rangeInfo.setEndPosition(efvcMark);
                FundLogger.debug(TAG, "weexpageindex popToIndex: " + efvcMark);
                de.greenrobot.event.EventBus.getDefault().post(rangeInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public GTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public FundTab getTabView() {
        return fundTab;
    }

    @Override
    public FundTab.OnTabClickListener getTabClickListener() {
        // Returns a new listener on each call; its clicks do nothing.
        return new FundTab.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
            }
        };
    }

    @Override
    public ShareManager getShareManager() {
        return settingsHelper;
    }

    @Override
    public DialogManager getDialogManager() {
        return dialogManager;
    }

    @Override
    public String getRedirectUrl() {
        // Answers with the activity's page name.
        return activity.getPageName();
    }

    @Override
    public void callWithGson(String callbackName, JsonObject jsonElement) {
        Map<String, Object> params = new HashMap<>();
        // A null JsonObject sends an empty map; otherwise the Gson tree is converted to a map
        // first.
        dispatchCallback(callbackName, jsonElement != null ? BridgeUtils.gsonToMap(jsonElement) : params);
    }

    @Override
    public void callWithJson(String callbackName, JSONObject jsonObject) {
        callWithJsonFlag(callbackName, jsonObject, false);
    }

    @Override
    public void callWithJsonFlag(String callbackName, JSONObject jsonObject, boolean flag) {
        try {
            Map<String, Object> params = new HashMap<>();
            // A null object sends an empty map. If toMap throws JSONException, the error is logged
            // and no event is fired.
            dispatchCallback(callbackName, jsonObject != null ? BridgeUtils.toMap(jsonObject) : params);
        } catch (JSONException e) {
            FundLogger.debug(TAG, "weex executeJSONObjectCallback exception");
            e.printStackTrace();
        }
    }

    @Override
    protected void handleFundLink(String url) {
    }

    @Override
    protected void handleCallback(String url) {
    }

    @Override
    protected void handleLink(String url) {
    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public void setSubtitleText(String subtitle) {
    }

}
