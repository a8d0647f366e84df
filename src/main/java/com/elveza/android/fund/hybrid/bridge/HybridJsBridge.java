/*
 * Native half of a hybrid web page: each JS-facing method of HybridBridge gets a raw argument
 * string from the page, pulls a callback name or a JSON payload out of it with BridgeUtils, and
 * then starts a native screen or answers the page through callWithJson, callWithGson or executeJs,
 * which subclasses implement. Many actions go to the NativeActionHandler and ThirdAccountHelper
 * built in initBridge, so initBridge must run first. Callback names are kept in fields so that
 * later results can reach the JS function that asked; these results arrive through
 * handleActivityResult, onResumeBridge, the network listener, or SDK and dialog listeners. The
 * host must forward its activity results, permission results, resume, destroy and handler messages
 * into the matching public methods here.
 */
package com.elveza.android.fund.hybrid.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.bean.FundSearchContentHistory;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundChangePurchaseBean;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.hybrid.h5.AvatarUploader;
import com.elveza.android.fund.hybrid.h5.ContactPicker;
import com.elveza.android.fund.hybrid.h5.FundH5PwdActivity;
import com.elveza.android.fund.hybrid.h5.FundPurchaseTradeHybricActivity;
import com.elveza.android.fund.hybrid.h5.H5ImageCallback;
import com.elveza.android.fund.hybrid.h5.H5ImageUploader;
import com.elveza.android.fund.hybrid.h5.H5ImageUploaderImpl;
import com.elveza.android.fund.hybrid.h5.H5PhotoUploader;
import com.elveza.android.fund.hybrid.h5.H5Handler;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.hybrid.storage.StorageCache;
import com.elveza.android.fund.retrofit.bean.FundPayDetailBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.LoginTipManager;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.update.UpdateManager;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.GsonUtils;
import com.elveza.android.fund.util.IpSwitchHelper;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.calendar.CalendarHelper;
import com.elveza.android.fund.util.fingerprint.FingerprintUtil;
import com.elveza.android.fund.util.fingerprint.FingerprintVerifier;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.a.FootprintManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.permission.FundPermissionCalendar;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.util.helper.LogUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HybridJsBridge implements HybridBridge, JsBridgeHost, HttpListener {
    public static boolean pendingFlag = false;
    /**
     * Static, so every bridge instance shares these three titles. showAmountDialog writes them,
     * and the fingerprint listener reads them when the user falls back to the password screen, so
     * the texts of the latest payment request are the ones shown.
     */
    protected static String dialogTitle = null;
    protected static String dialogSubtitle1 = null;
    protected static String dialogSubtitle2 = null;
    /**
     * Assigned in the static block below and used only as the tag for FundLogger debug output in
     * parseAdInfo.
     */
    private static final String LOG_TAG;
    /**
     * Static and shared by all instances; setCurrentUrl stores the callback method name extracted
     * from the openWeixinShare argument here, and getCurrentUrl returns it.
     */
    protected static String currentUrl = null;
    /**
     * The same literal is hard-coded as the fallback callback in callbackWithUserInfo, so a change
     * here does not reach that fallback.
     */
    protected static final String DEFAULT_CALLBACK_KEY = "jjbcallback";
    /**
     * JSON key that holds the JS callback name in decoded payloads; read by parseAdInfo,
     * bindBankCard, showCommentView, the calendar methods, the pay methods and handleInviteCode.
     */
    protected static final String CALLBACK_METHOD_KEY = "callbackMethodName";
    protected static final String FUND_DYNAMICS_TAG = "funddynamicsforfundbar";
    /**
     * Created lazily by initH5PwdBridge; until then delete and upload requests are ignored. It
     * also receives every activity result and each resume, and its temporary photos are cleared in
     * onDestroyBridge.
     */
    protected H5PhotoUploader h5Bridge;
    /**
     * Created lazily by openContacts or getContactName and then reused; it receives every activity
     * result and permission result forwarded from the host.
     */
    protected ContactPicker webViewBridge;
    public String extraParam;
    public boolean isCached;
    public boolean fromFundDetail;
    /**
     * Set through setDialogCallback and fired only in the request 10001 branch of
     * handleActivityResult, when the passport condition there holds.
     */
    private H5WebHelper.ActionCallback onDialogCallback;
    /**
     * Replaced by a new instance on each setCalendarRemind or queryCalendarRemind call, so only
     * the newest calendar request receives forwarded permission results.
     */
    private FundPermissionCalendar calendarPermission;
    /**
     * Holds "a" or "d" for the synced self-fund toggle; the success callback of the sync reads it
     * to decide whether to add or remove the fund locally.
     */
    protected String callbackName;
    protected boolean showSwitch;
    /**
     * Built once in showBankPicker with mode 7 and then reused; reopened on request 100 with
     * result 1 and in onResumeBridge after a card was added.
     */
    protected PurchasePayTypeDialog bankDialog;
    /**
     * Target for the new card number in onResumeBridge; defaults to "addcardresult" when the page
     * gives no name, and is cleared after use.
     */
    protected String addCardCallback;
    /**
     * Target of sendVerifyResult, so fingerprint and password outcomes both go to the callback
     * given to showAmountDialog, which defaults it to "callbackmethodname".
     */
    protected String bankCallback;
    /**
     * Set by bankSmsAlert and openTradeApp; answered on request 13 and by callbackWithJson.
     */
    protected String payCallback;
    /**
     * Used by sendLoginStatusToJs only when loginStatusCallback is empty; in that case the reply
     * carries no loginstatus field.
     */
    protected String loginCallback;
    protected String userInfoCallback;
    /**
     * Set by getLoginData; when non-empty it takes priority over loginCallback and adds a
     * loginstatus field to the reply.
     */
    protected String loginStatusCallback;
    /**
     * Both pay-result callbacks are reset to "" by chooseUpsdkPay and chooseDevicePay before one
     * of them is filled; handlePayResult checks upPayCallback first.
     */
    protected String upPayCallback;
    /**
     * Read when the asynchronous secure-element query in getCanMakePayType returns, so a newer
     * query replaces the target of an older one.
     */
    protected String sePayInfoCallback;
    protected String upSePayCallback;
    protected String commentCallback;
    /**
     * Query fragment stored by handleInviteCode and appended in buildWxUrl; its first character is
     * dropped when the URL already has a query.
     */
    protected String inviteCode;
    /**
     * Supplied by setUiHandler; parseAdInfo posts message 1667 to it, which handleMessage turns
     * into showing the share panel.
     */
    protected Handler uiHandler;
    protected H5Handler shareHelper;
    protected ThirdAccountHelper callbackHelper;
    protected NativeActionHandler jsNativeBridge;
    /**
     * The three upload entry points each create an implementation only while this field is null,
     * so whichever of h5Upload, uploadImg or jsUpload runs first decides the implementation that
     * the others reuse.
     */
    protected H5ImageUploader hybridDelegate;
    /**
     * Labels that showTabs puts on the tab view when the title is switched to tabs.
     */
    protected String[] tabNames = {"在途", "全部"};
    /**
     * Default JS callback for bank picks; showBankPicker replaces it only with a non-empty name,
     * so an earlier name stays when a later call omits one.
     */
    protected String bankResultCallback = "bankinforesult";
    protected String pendingResult = "";
    /**
     * Last key seen by isChangedKey; a repeat of the same key reports no change.
     */
    public String lastClickKey = "";
    /**
     * Compared with the requested code in openFundDetail together with fromFundDetail to go back
     * instead of stacking a second detail page for the same fund.
     */
    public String lastFundCode = "";
    /**
     * Created on the first fingerprint payment request and reused; paymentSuccess only records
     * payments once it exists.
     */
    protected FingerprintVerifier fingerprintVerifier = null;

    static {
        // The log tag is a one-letter constant used as is.
        LOG_TAG = "a";
    }

    /**
     * Must run before any bridge method that forwards to jsNativeBridge or callbackHelper, since
     * both stay null until here. The registration with EmNetManager is undone in onDestroyBridge,
     * so the two calls should be paired over the host's lifetime.
     */
    protected void initBridge() {
        jsNativeBridge = new NativeActionHandler(this);
        callbackHelper = new ThirdAccountHelper(this);
        EmNetManager.getInstance().registerListener(this);
    }

    /**
     * Dispatches on requestCode; resultCode is checked only for 100, 11 and 5004. After the chain,
     * the result is also always handed to the upload, photo and contact helpers if they exist, so
     * these helpers see every code, including ones already handled above and 10005, which matches
     * an empty branch.
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {

        final Activity host = getHostActivity();
        // 10002 is the login request started by handleLoginRequest, checkLoginThenCallback,
        // handleLoginAdResult and checkLogin; on return the page gets the login data, or the JS
        // function emfundLoginCancel is called when the user is still not logged in.
        if (requestCode == 10002) {
            if (AccountManager.getInstance().hasLogined(host)) {
                sendLoginInfoToJs();
            } else {
                executeJs("emfundLoginCancel()");
            }
        } else if (requestCode == 10003) {
            // Requests 10003, 10004 and 599 share one pattern: record a back entry, URL-decode the
            // subclass's redirect URL, then open cash recharge, a plain purchase, or a purchase
            // after a sale-status check.
            setGoBack(host);
            String redirectUrl = this.getRedirectUrl();
            redirectUrl = DisplayFormatUtil.urlDecode(redirectUrl);
            gotoCashTreasure(redirectUrl);
        } else if (requestCode == 10004) {
            setGoBack(this.getHostActivity());
            String redirectUrl = this.getRedirectUrl();
            redirectUrl = DisplayFormatUtil.urlDecode(redirectUrl);
            gotoPurchase(redirectUrl);
        } else if (requestCode == 599) {
            setGoBack(this.getHostActivity());
            String redirectUrl = this.getRedirectUrl();
            redirectUrl = DisplayFormatUtil.urlDecode(redirectUrl);
            gotoPurchaseWithCheck(redirectUrl);
        } else if (requestCode == 10001) {
            // Request 10001 comes from the passport flows. The action fires only when the pass
            // flag is set and either there is no current key, or the user is logged in with a
            // non-empty needUnify value. Example: pass flag set, key present, logged in and
            // needUnify empty, so neither side holds and nothing happens.
            if ((FundUserManager.getInstance().loadPassFlag() && !AccountManager.getInstance().hasCurrentKey(host))
                    || (FundUserManager.getInstance().loadPassFlag() && AccountManager.getInstance().hasLogined(host)
                    && !DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(host)))) {
                if (onDialogCallback != null) {
                    onDialogCallback.onAction();
                }
                refreshUserInfo();
            }
        } else if (requestCode == 100) {
            // Relies on bankDialog having been built by showBankPicker; it is closed if showing,
            // shown again and its selection refreshed.
            if (resultCode == 1) {
                bankDialog.dismissIfShowing2();
                bankDialog.show();
                bankDialog.refreshSelection();
            }
        } else if (requestCode == 10005) {
        } else if (requestCode == 10013) {
            // 10013 is the password screen opened by openH5PwdActivity; data carries the entered
            // value under "h5pwd", and null data counts as a failed verification.
            if (data != null) {
                sendVerifyResult(true, data.getStringExtra("h5pwd"));
            } else {
                sendVerifyResult(false, null);
            }
        } else if (requestCode == 10014) {
            // Opens the stock page for the subclass's redirect URL only if login succeeded;
            // otherwise the request is dropped without a reply.
            if (AccountManager.getInstance().hasLogined(host)) {
                this.openStockPage(getRedirectUrl());
            }
        } else if (requestCode == 110) {
            // Both tradeLogin and executeMethodSearchCustom use 110, and either return pushes the
            // login status to the page whatever the result code.
            sendLoginStatusToJs();
        } else if (requestCode == 11) {
            // 12 is the result set by handleRefreshResult for the page opened by openAdActivity
            // with request 11; it stops the loading state.
            if (resultCode == 12) {
                setLoadingState(false);
            }
        } else if (requestCode == 13) {
            // Reply to bankSmsAlert's request 13: icode stays "" when data is null or lacks the
            // extra, so the page always gets the key.
            String icode = "";
            if (data != null) {
                icode = data.getStringExtra("icode");
                if (icode == null) {
                    icode = "";
                }
            }
            JSONObject json = new JSONObject();

            try {
                json.put("icode", icode);
                callWithJson(payCallback, json);
            } catch (Exception e) {
                // If building the JSON fails, the page is still called, with a null payload, so it
                // is not left waiting.
                callWithJson(payCallback, null);
            }
        } else if (requestCode == 10) {
            handlePayResult(data);
        } else if (requestCode == 5004) {
            // 5004 is the comment screen from showCommentView; only result 101 counts. The
            // serializable extra is turned into JSON text by JsonUtil and parsed again, and a
            // failed parse drops the reply silently.
            if (resultCode == 101) {
                //评论发表回调
                Serializable resultData = data.getSerializableExtra("f_key_success_result_all");
                if (!DisplayFormatUtil.isEmptyValue(commentCallback)) {
                    try {
                        JSONObject json = new JSONObject(JsonUtil.toJson(resultData));
                        callWithJson(commentCallback, json);
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (hybridDelegate != null) {
            hybridDelegate.onActivityResult(requestCode, resultCode, data);
        }
        if (h5Bridge != null) {
            h5Bridge.onActivityResult(requestCode, resultCode, data);
        }
        if (webViewBridge != null) {
            webViewBridge.handleContactResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps the pay_result extra to a state, ignoring case: success 0, fail 1, cancel 2, anything
     * else -1; an empty value sends nothing. The sign is taken only when result_data parses and
     * has both "sign" and "data" keys, since a missing "data" throws before sign is assigned.
     * Example: "SUCCESS" with result_data {"sign":"s","data":"d"} gives {"state":0,"sign":"s"}.
     */
    private void handlePayResult(Intent data) {
        if (data != null && data.getExtras() != null) {
            String payRet = data.getExtras().getString("pay_result");
            if (!TextUtils.isEmpty(payRet)) {
                int ret = -1;
                String sign = "";
                if (payRet.equalsIgnoreCase("success")) {
                    ret = 0;
                    if (data.hasExtra("result_data")) {
                        String recvData = data.getExtras().getString("result_data");
                        try {
                            JSONObject dataOrg = new JSONObject(recvData);
                            String signValue = dataOrg.getString("sign");
                            dataOrg.getString("data");
                            sign = signValue;
                        } catch (JSONException e) {
                        }
                    }
                } else if (payRet.equalsIgnoreCase("fail")) {
                    ret = 1;
                } else if (payRet.equalsIgnoreCase("cancel")) {
                    ret = 2;
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("state", ret);
                    json.put("sign", sign);

                    // upPayCallback wins, and the secure-element callback is used only when the
                    // first is "". Both pay starters reset the two fields to "" first, so after a
                    // pay starts at most one of them holds the name of that flow.
                    if (!"".equals(upPayCallback)) {
                        callWithJson(upPayCallback, json);
                    } else if (!"".equals(upSePayCallback)) {
                        callWithJson(upSePayCallback, json);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Skipped when no pay callback is stored, so callers may call it without checking whether a
     * payment flow began.
     */
    public void callbackWithJson(JSONObject jsObj) {
        if (DisplayFormatUtil.isEmptyValue(payCallback)) {
            return;
        }
        callWithJson(payCallback, jsObj);
    }

    /**
     * The fixed result code 868686 is set before leaving. An intent extra shouldFinish set to true
     * finishes the host directly; otherwise ActivityBackStack decides where to return.
     */
    public void finishWithResult() {
        final Activity host = getHostActivity();
        if (host == null) {
            return;
        }
        host.setResult(868686);
        if (host.getIntent().getBooleanExtra("shouldFinish", false)) {
            host.finish();
        } else {
            ActivityBackStack.goBack(host);
        }
    }

    /**
     * Network completion entry point; exceptions thrown by dispatchCompleted are caught and
     * printed, so a failing handler never reaches the network layer.
     */
    @Override
    public void completed(final ResponseHandler resp) {
        try {
            dispatchCompleted(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridable hook; the default forwards only to callbackHelper, so subclasses that override
     * it should call super to keep third-account handling.
     */
    protected void dispatchCompleted(final ResponseHandler resp) throws Exception {
        if (callbackHelper != null) {
            callbackHelper.completed(resp);
        }
    }

    /**
     * An existing uploader takes the error instead of the warning dialog; without one, the warning
     * text depends on network availability, and with a network no warning appears when the
     * exception has no message. callbackHelper is notified in every case.
     */
    @Override
    public void exception(final Exception ex, final HttpHandler resp) {
        if (hybridDelegate != null) {
            hybridDelegate.onUploadError(ex, resp);
        } else if (getDialogManager() != null) {
            if (!CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                getDialogManager().showWarning("无网络连接，请确认后重试。");
            } else {
                if (ex.getMessage() != null) {
                    getDialogManager().showWarning("网络不给力，请稍后重试");
                }
            }
        }
        if (callbackHelper != null) {
            callbackHelper.exception(ex, resp);
        }
    }

    /**
     * Forwards the permission result to each helper that exists; calendarPermission holds only the
     * latest calendar request.
     */
    public void handlePermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (hybridDelegate != null) {
            hybridDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (webViewBridge != null) {
            webViewBridge.handlePermissionResult(requestCode, permissions, grantResults);
        }
        if (calendarPermission != null) {
            calendarPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void notifyLoginRefresh() {
        if (callbackHelper != null) {
            callbackHelper.cancelLogin();
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void onInterceptedLink(String arg) {
        handleLoginRequest(arg);
    }

    /**
     * Restarts the host's own class name for result 10002 through NavigationHelper, so the outcome
     * comes back to the login branch of handleActivityResult; nothing happens if the host is
     * unavailable.
     */
    protected void handleLoginRequest(String arg) {
        final Activity host = getHostActivity();
        if (!ActivityUtil.isActivityUnavailable(host)) {
            setGoBack(host);
            NavigationHelper.startActivityForResultChecked(host, host.getClass().getName(), null, 10002);
        }
    }

    @Override
    public void backPreviousPage() {
        finishWithResult();
    }

    @Override
    public void openHuodongWeixinIndex() {
        checkLoginThenCallback();
    }

    /**
     * Already logged in means an immediate reply; otherwise the login screen is started with
     * fromAd set and the reply waits for request 10002.
     */
    protected void checkLoginThenCallback() {
        final Activity host = getHostActivity();
        if (!ActivityUtil.isActivityUnavailable(host)) {
            if (AccountManager.getInstance().hasLogined(host)) {
                sendLoginInfoToJs();
            } else {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("fromAd", true);
                setGoBack(host);
                NavigationHelper.startActivityForResultChecked(host, host.getClass().getName(), bundle, 10002);
            }
        }
    }

    @Override
    public void shareHuodongWeixin() {
        triggerActionIfLoggedIn();
    }

    /**
     * checkLogin may start the login screen and return false, in which case the share panel is not
     * shown.
     */
    protected void triggerActionIfLoggedIn() {
        if (checkLogin() && getShareManager() != null) {
            getShareManager().showDefaultOrSingle();
        }
    }

    /**
     * Stores the pay callback, then opens the trade screen with a bean whose trade flow is
     * "delaypay"; the answer comes back through request 13 with the icode extra.
     */
    @Override
    public void bankSmsAlert(String arg) {
        payCallback = BridgeUtils.getCallbackMethodName(arg);
        final Activity host = getHostActivity();
        setGoBack();
        final Intent intent = new Intent(host,
                FundPurchaseTradeHybricActivity.class);
        final FundPayDetailBean bean = new FundPayDetailBean();
        bean.setTradeFlow("delaypay");
        intent.putExtra("paytrade", bean);
        host.startActivityForResult(intent, 13);
    }

    @Override
    public void openTradeApp(String arg) {
        payCallback = BridgeUtils.getCallbackMethodName(arg);
        String bankcode = BridgeUtils.getArgField("bankcode", arg);
        final String bankparams = BridgeUtils.getArgField("bankparams", arg);
        String bankurl = BankList.getBocPayScheme(bankcode);
        if (bankurl != null) {
            bankurl += "?" + bankparams;
            final Uri web = Uri.parse(bankurl);
            final Intent it = new Intent(Intent.ACTION_VIEW, web);
            getHostActivity().startActivity(it);
        }
    }

    @Override
    public void openHuodongHqb() {
        jsNativeBridge.openAppHome();
    }

    @Override
    public void openHuodongDqb() {
        jsNativeBridge.openFixedPalmHome();
    }

    @Override
    public void openHqbBuy(String arg) {
        jsNativeBridge.openCashRecharge(arg);
    }

    @Override
    public void openDqbBuy(String arg) {
        jsNativeBridge.openPurchase(arg);
    }

    @Override
    public void openNormalBuy(String arg) {
        jsNativeBridge.openPurchaseWithCheck(arg);
    }

    @Override
    public void openCustomerService() {
        showErrorDialog();
    }

    protected void showErrorDialog() {
        getDialogManager().sendCallMessage(getHostActivity());
    }

    @Override
    public void callTel(String arg) {
        openAppUrl(arg);
    }

    /**
     * Takes the text after the first colon and splits it on "/". Example: "tel:111/222" gives two
     * numbers for the call dialog; "tel:111" gives one element, so numbers[1] throws and the
     * single-number dialog is shown instead.
     */
    protected void openAppUrl(String arg) {
        final Activity host = getHostActivity();
        String tel = arg.substring(arg.indexOf(":") + 1, arg.length());
        try {
            String[] numbers = tel.split("/");
            CommonUtils.showCallDialog(host, numbers[0], numbers[1]);
        } catch (Exception e) {
            getDialogManager().showCallNumberDialog(host, CommonUtils.extractAfterColon(arg));
        }
    }

    @Override
    public void openAccount() {
        jsNativeBridge.openAccount();
    }

    @Override
    public void openZsbHome() {
        jsNativeBridge.openIndexPalmHome();
    }

    @Override
    public void openZsbFundList() {
        jsNativeBridge.openIndexPurchaseChoose();
    }

    @Override
    public void openZsbFundOper(String arg) {
        jsNativeBridge.openPurchaseDirect(arg);
    }

    @Override
    public void openScheduledOper(String arg) {
        jsNativeBridge.openThrowCreate(arg);
    }

    @Override
    public void goNewPage(String arg) {
        openPage(arg);
    }

    @Override
    public void openLoanApp(String arg) {
        openUrlPage(arg);
    }

    @Override
    public void openTopicPage(String arg) {
        jsNativeBridge.openAdWindow(arg);
    }

    @Override
    public void openFeedback() {
        jsNativeBridge.openFeedback();
    }

    @Override
    public void handleHeaderInfo(String arg) {
        handleExtra(arg);
    }

    @Override
    public void executeMethodLoginInfo(String arg) {
        handleSetLoginCallback(arg);
    }

    /**
     * Stores the callback name before replying so sendLoginStatusToJs can use it when no
     * login-status callback is set.
     */
    protected void handleSetLoginCallback(String arg) {
        loginCallback = BridgeUtils.getCallbackMethodName(arg);
        sendLoginInfoToJs();
    }

    @Override
    public void passportRegisterH5(String arg) {
        handleSetUserCallback(arg);
    }

    /**
     * Stores the callback name, then replies right away with the user info and clears the
     * pending-login flag.
     */
    protected void handleSetUserCallback(String arg) {
        userInfoCallback = BridgeUtils.getCallbackMethodName(arg);
        refreshUserInfo();
    }

    @Override
    public void nativeLogin(String arg) {
        handleLoginAdResult(arg);
    }

    /**
     * The JS callback named in the argument is called at once with a null payload, whatever the
     * login state; the actual login result arrives later through request 10002.
     */
    protected void handleLoginAdResult(String arg) {
        final Activity host = getHostActivity();
        if (!ActivityUtil.isActivityUnavailable(host)) {
            if (AccountManager.getInstance().hasLogined(host)) {
                sendLoginInfoToJs();
            } else {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("fromAd", true);
                setGoBack();
                NavigationHelper.startActivityForResultChecked(host, host.getClass().getName(), bundle, 10002);
            }
        }
        callWithJson(BridgeUtils.getCallbackMethodName(arg), null);
    }

    @Override
    public void nativePassportLogin(String arg) {
        handleUnifyLogin(arg);
    }

    /**
     * Starts the login screen for request 10001 only when the user is not logged in and either
     * needUnify is non-empty or the pass flag is unset; otherwise user info is sent at once. The
     * argument's callback is always called with null at the end.
     */
    protected void handleUnifyLogin(String arg) {
        final Activity host = getHostActivity();
        if (!ActivityUtil.isActivityUnavailable(host)) {
            if (!AccountManager.getInstance().hasLogined(host)
                    && (!DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(host))
                    || !FundUserManager.getInstance().loadPassFlag())) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("fromAd", true);
                setGoBack();
                NavigationHelper.startActivityForResultChecked(host, host.getClass().getName(), bundle, 10001);
            } else {
                refreshUserInfo();
            }
        }
        callWithJson(BridgeUtils.getCallbackMethodName(arg), null);
    }

    @Override
    public void passportLogin(String arg) {
        openFundAd(arg);
    }

    /**
     * With the pass flag set, only the user info is refreshed; otherwise the ad web screen opens
     * with html5type 5 on the inference passport URL, and its return is handled as request 10001.
     */
    protected void openFundAd(String arg) {
        final Activity host = getHostActivity();
        if (FundUserManager.getInstance().loadPassFlag()) {
            refreshUserInfo();
        } else {
            setGoBack();
            final Intent intent = new Intent();
            intent.setClassName(host, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 5);
            intent.putExtra("commonurl", FundApiUrls.inferencePassportUrl);
            host.startActivityForResult(intent, 10001);
        }
    }

    @Override
    public void passportLoginH5(String arg) {
        openAdWithBundle(arg);
    }

    /**
     * Ignores its argument and always starts the host class with fromAd for request 10001.
     */
    protected void openAdWithBundle(String arg) {
        final Activity host = getHostActivity();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("fromAd", true);
        setGoBack();
        NavigationHelper.startActivityForResultChecked(host, host.getClass().getName(), bundle, 10001);
    }

    @Override
    public void passportRegister(String arg) {
        openAdCommonUrl(arg);
    }

    /**
     * Same screen and request code as openFundAd but always uses the bind-passport URL and never
     * checks the pass flag.
     */
    protected void openAdCommonUrl(String arg) {
        final Activity host = getHostActivity();
        setGoBack();
        final Intent intent = new Intent();
        intent.setClassName(host, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 5);
        intent.putExtra("commonurl", FundApiUrls.bindPassportUrl);
        host.startActivityForResult(intent, 10001);
    }

    /**
     * Shrinks the back stack to one record before going back, so the user lands on the first
     * recorded page.
     */
    @Override
    public void backHomePage() {
        ActivityBackStack.resizeStack(1);
        ActivityBackStack.goBack(getHostActivity());
    }

    @Override
    public void wxShareInfo(String arg) {
        parseAdInfo(arg);
    }

    /**
     * Fills the share bean from a decoded JSON payload, reading each field with opt calls, so
     * missing keys become empty strings, false or 0. After the fields are set, the JS callback
     * named in the payload is called with null, the WeChat image is downloaded when HasWx is true,
     * and the share panel may be triggered. Any exception stops the rest, including the callback.
     */
    protected void parseAdInfo(String arg) {
        String jsonStr = BridgeUtils.extractDecodedArgs(arg);
        Log.e("123", jsonStr);
        if (!DisplayFormatUtil.isEmptyValue(jsonStr)) {
            FundLogger.debug(LOG_TAG, jsonStr);
            try {
                JSONObject json = new JSONObject(jsonStr);
                getAdBean().setId(json.optString("Id"));
                getAdBean().setName(json.optString("Name"));
                getAdBean().setTitle(json.optString("Title"));
                getAdBean().setUrl(json.optString("Url"));
                getAdBean().setHasWx(json.optBoolean("HasWx"));
                getAdBean().setWxTitle(json.optString("WxTitle"));
                getAdBean().setImage(json.optString("WxImage"));
                getAdBean().setWxContent(json.optString("WxContent"));
                getAdBean().setWxUrl(json.optString("WxUrl"));
                getAdBean().setWxMpId(json.optString("WxMpId"));
                getAdBean().setWxMpPath(json.optString("WxMpPath"));
                getAdBean().setWxMpImage(json.optString("WxMpImage"));
                getAdBean().setWxBackUrl(json.optString("WxBackUrl"));
                getAdBean().setNeedLogin(json.optBoolean("NeedLogin"));
                AdBean bean = getAdBean();
                bean.setBusitype(json.optInt("busitype", 0));
                getAdBean().setJsCallBack(json.optString("jsCallbackMethodName"));
                // Business type 2 hands the page's WebView to the share manager; the base
                // getWebView returns null unless a subclass overrides it.
                if (getAdBean().getBusitype() == 2) {
                    getShareManager().setWebView(getWebView());
                }
                // shareTypes is applied only when HasWx is true. A missing key with HasWx gives an
                // empty array, while a present but empty array leaves the earlier types in place.
                if (json.has("shareTypes")) {
                    JSONArray shareTypes = json.optJSONArray("shareTypes");
                    if (shareTypes != null && shareTypes.length() > 0) {
                        int[] types = new int[shareTypes.length()];
                        for (int i = 0; i < shareTypes.length(); i++) {
                            types[i] = shareTypes.getInt(i);
                        }
                        if (getAdBean().isHasWx()) {
                            getAdBean().setShareTypes(types);
                        }
                    }
                } else if (getAdBean().isHasWx()) {
                    getAdBean().setShareTypes(new int[0]);
                }
                // Only a positive expansion type is passed on; a non-object value makes
                // getJSONObject throw, which skips the callback and the steps after it.
                if (json.has("expansion")) {
                    JSONObject expansion = json.getJSONObject("expansion");
                    int expansionType = expansion.optInt("type");
                    if (expansionType > 0) {
                        getAdBean().handleExpansion(expansionType, expansion);
                    }
                }
                FundLogger.debug(LOG_TAG, "bean" + getAdBean().toString());
                callWithJson(json.optString(CALLBACK_METHOD_KEY), null);
                if (getAdBean().isHasWx()) {
                    getAdBean().downloadWxSharePic(getHostActivity());
                }
                // Message 1667 is posted only when a handler and share helper exist, HasWx is true
                // and the helper's page name equals "jjb"; handleMessage then shows the share
                // panel after checkLogin.
                if (shareHelper != null && uiHandler != null && getAdBean().isHasWx()
                        && TextUtils.equals(shareHelper.getPageName(), "jjb")) {
                    uiHandler.sendEmptyMessage(1667);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void backToLogin(String arg) {
        jsNativeBridge.showLoginExpired(arg);
    }

    @Override
    public void openMarketBigDataList() {
        jsNativeBridge.openMarketTactics();
    }

    @Override
    public void openWeixinShare(String arg) {
        setCurrentUrl(arg);
    }

    /**
     * The stored value is the callback method name from the argument, kept in the static field
     * shared by all bridges.
     */
    protected void setCurrentUrl(String arg) {
        currentUrl = BridgeUtils.getCallbackMethodName(arg);
    }

    @Override
    public void goJjbCompany(String arg) {
        jsNativeBridge.openAdPage(arg);
    }

    @Override
    public void openOtherApp(String arg) {
        jsNativeBridge.openCommonUrl(arg);
    }

    @Override
    public void callNativePhone(String arg) {
        callPhone(arg);
    }

    /**
     * Expects a JSON phoneNumber with two parts separated by ";". Example: "111;222" shows the
     * call dialog with both; "111" has one part, so numbers[1] throws and the default call message
     * is shown. An empty payload returns before any dialog.
     */
    protected void callPhone(String arg) {
        final Activity host = getHostActivity();
        String jsonStr = BridgeUtils.extractDecodedArgs(arg);
        if (DisplayFormatUtil.isEmptyValue(jsonStr)) {
            return;
        }
        try {
            String[] numbers = new JSONObject(jsonStr).optString("phoneNumber").split(";");
            CommonUtils.showCallDialog(host, numbers[0], numbers[1]);
        } catch (Exception e) {
            getDialogManager().sendCallMessage(host);
        }
        AccountManager.getInstance().getUser().getmLoginName(AppContextHolder.getContext());
    }

    @Override
    public void jfBindResult(String arg) {
        openNativeUrl(arg);
    }

    @Override
    public void nativeEmOpenAccount(String arg) {
        EmSdkUtil.startKaihuForSpecialLink(getHostActivity(), arg, false);
    }

    @Override
    public void activityEmOpenAccount(String arg) {
        handleLink(arg);
    }

    @Override
    public void openBagMyAssets(int arg0) {
        jsNativeBridge.openHoldList(arg0);
    }

    @Override
    public void webViewGoBack() {
        refreshView();
    }

    @Override
    public void searchFund(String arg) {
        jsNativeBridge.openSearch(arg);
    }

    @Override
    public void downloadApk() {
        UpdateManager.getInstance(getHostActivity()).checkUpdate(true);
    }

    @Override
    public void openScheduledRanking(String arg) {
        jsNativeBridge.openMarketRank(arg);
    }

    @Override
    public void openFundGrade(String arg) {
        jsNativeBridge.openMarketStars(arg);
    }

    @Override
    public void openTradeHome() {
        jsNativeBridge.openLoginForResult();
    }

    @Override
    public void subscribeStateChanged(String arg) {
        jsNativeBridge.sendCfhStateBroadcast(arg);
    }

    @Override
    public void openScheduledHome() {
        jsNativeBridge.openThrowHome();
    }

    @Override
    public void openCaifuhaoHomePage() {
        jsNativeBridge.openCaifuhaoHome();
    }

    @Override
    public void openMyAssetsHome(String arg) {
        jsNativeBridge.openHoldListByType(arg);
    }

    @Override
    public void openDfcftLink(String arg) {
        handleFundLink(arg);
    }

    @Override
    public void openQuickTrade(String arg) {
        openRoutedPage(arg);
    }

    /**
     * tab_position picks the target: "0" market page, "1" buy screen with name, code and market,
     * "2" trade home for the market; any other value opens nothing.
     */
    public void openStockPage(String url) {
        final Activity host = getHostActivity();
        String stockName = BridgeUtils.getQueryParam(url, "stock_name");
        String stockCode = BridgeUtils.getQueryParam(url, "stock_code");
        String stockMarket = BridgeUtils.getQueryParam(url, "stock_market");
        String tabPosition = BridgeUtils.getQueryParam(url, "tab_position");
        BridgeUtils.getQueryParam(url, "is_trade_shortcut");
        if (tabPosition.equals("0")) {
            EmSdkUtil.startMarketPage(host, stockCode);
        } else if (tabPosition.equals("1")) {
            EmSdkUtil.startTradeBuy(host, stockName, stockCode, stockMarket);
        } else if (tabPosition.equals("2")) {
            EmSdkUtil.startTradeHome(host, stockMarket);
        }
    }

    @Override
    public void h5Upload(String arg) {
        delegateToFundFrame(arg);
    }

    /**
     * Creates H5ImageUploaderImpl only if no uploader exists yet; otherwise the existing uploader
     * parses the argument.
     */
    protected void delegateToFundFrame(String arg) {
        if (hybridDelegate == null) {
            hybridDelegate = new H5ImageUploaderImpl(this);
        }
        hybridDelegate.parseParams(arg);
    }

    @Override
    public void openNewsDetail(String arg) {
        jsNativeBridge.openNewsArticle(arg);
    }

    @Override
    public void openBankCardManagement() {
        jsNativeBridge.openBankCardManagement();
    }

    @Override
    public void openAccountSettings() {
        jsNativeBridge.openAccountSettings();
    }

    @Override
    public void uploadImg(String arg) {
        delegateToH5(arg);
    }

    /**
     * Creates AvatarUploader only if no uploader exists yet, so an earlier h5Upload or jsUpload
     * keeps its own implementation here.
     */
    protected void delegateToH5(String arg) {
        if (hybridDelegate == null) {
            hybridDelegate = new AvatarUploader(this);
        }
        hybridDelegate.parseParams(arg);
    }

    @Override
    public void openFundListEstimate() {
        jsNativeBridge.openMarketEstimate();
    }

    @Override
    public void openBankCardDetail(String arg) {
        jsNativeBridge.openBankCardDetail(arg);
    }

    @Override
    public void jsUpload(String arg) {
        delegateToH5Lite(arg);
    }

    /**
     * Creates H5ImageCallback only if no uploader exists yet, then lets the uploader parse the
     * argument.
     */
    protected void delegateToH5Lite(String arg) {
        if (hybridDelegate == null) {
            hybridDelegate = new H5ImageCallback(this);
        }
        hybridDelegate.parseParams(arg);
    }

    @Override
    public void connectService() {
        // The call dialog gets a fixed number and a null second number.
        CommonUtils.showCallDialog((Context) getHostActivity(), "95021", (String) null);
    }

    @Override
    public void openPeriodSelect(String arg) {
        jsNativeBridge.showWeexDialog(arg);
    }

    @Override
    public void openFundListNetWorth() {
        jsNativeBridge.openNetWorth();
    }

    @Override
    public void h5SelectPayWay(String arg) {
        showBankPicker(arg);
    }

    /**
     * Shows the bank dialog first, then applies the payload, so a payload that fails to parse
     * leaves the dialog open with the settings of the previous call. The selection listener is
     * replaced each time and sends each picked bank to bankResultCallback as JSON from
     * BridgeUtils.bankInfoToJson.
     */
    protected void showBankPicker(String arg) {
        String callback = BridgeUtils.getCallbackMethodName(arg);
        if (!DisplayFormatUtil.isEmptyValue(callback)) {
            this.bankResultCallback = callback;
        }
        if (bankDialog == null) {
            bankDialog = new PurchasePayTypeDialog(getHostActivity());
            bankDialog.setMode(7);
        }
        bankDialog.show();
        bankDialog.setBankSelectedListener(new PurchasePayTypeDialog.OnBankSelectedListener() {
            @Override
            public void onBankSelected(BaseBankInfo info) {
                HybridJsBridge.this.callWithJson(HybridJsBridge.this.bankResultCallback,
                        BridgeUtils.bankInfoToJson(info));
            }
        });
        try {
            JSONObject json = new JSONObject(BridgeUtils.extractDecodedArgs(arg));
            String currentCardNo = json.optString("currentCardNo");
            double currentInputValue = json.optDouble("currentInputValue");
            int isHqb = json.optInt("isHqb");
            // isHqb equal to 1 marks the cash-bag case; a preferred card number then turns off the
            // bank-card preference.
            boolean isCashBag = isHqb == 1;
            boolean showCashBagCard = json.optBoolean("showCashBagCard", true);
            double minPayLimit = json.optDouble("minPayLimit");
            boolean closePayTips = json.optBoolean("closePayTips", false);
            boolean showPayPlus = json.optBoolean("showPayPlus", false);
            json.optString("currentCardBankCode", "");
            String currentCardTradeFlow = json.optString("currentCardTradeFlow", "");
            // Each entry's bankcode and tradeflow become a BankInfo; the list is set only when the
            // array exists, so a call without it keeps the previous list in the reused dialog.
            JSONArray shieldBanks = json.optJSONArray("shieldbanks");
            if (shieldBanks != null) {
                List<BankInfo> banks = new ArrayList<>();
                for (int i = 0; i < shieldBanks.length(); i++) {
                    JSONObject bank = shieldBanks.getJSONObject(i);
                    String bankCode = bank.optString("bankcode");
                    String tradeFlow = bank.optString("tradeflow");
                    BankInfo bankInfo = new BankInfo();
                    bankInfo.setBankCode(bankCode);
                    bankInfo.setTradeFlow(tradeFlow);
                    banks.add(bankInfo);
                }
                bankDialog.setBankInfoList(banks);
            }
            if (!TextUtils.isEmpty(currentCardNo)) {
                bankDialog.setPreferredCardNo(currentCardNo);
                bankDialog.setPreferBankCard(!isCashBag);
            }
            if (!TextUtils.isEmpty(currentCardTradeFlow)) {
                bankDialog.setPreferredTradeFlow(currentCardTradeFlow);
            }
            bankDialog.setShowCashBagCard(showCashBagCard);
            bankDialog.setAdHidden(closePayTips);
            bankDialog.setBaseAmount(minPayLimit);
            bankDialog.setPendingAmount(currentInputValue);
            bankDialog.setPayPlusEnabled(showPayPlus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void h5PicsSelect(String arg) {
        initH5PwdBridge(arg);
    }

    /**
     * Creates the photo uploader on first use; delete and upload calls depend on this having run.
     */
    protected void initH5PwdBridge(String arg) {
        if (h5Bridge == null) {
            h5Bridge = new H5PhotoUploader(this);
        }
        h5Bridge.selectPhotos(arg);
    }

    @Override
    public void h5PicsDel(String arg) {
        handleH5PwdEvent(arg);
    }

    /**
     * Does nothing until a photo selection has created h5Bridge.
     */
    protected void handleH5PwdEvent(String arg) {
        if (h5Bridge != null) {
            h5Bridge.deletePhoto(arg);
        }
    }

    @Override
    public void h5PicsUpload(String arg) {
        handleH5PwdClose(arg);
    }

    /**
     * Does nothing until a photo selection has created h5Bridge.
     */
    protected void handleH5PwdClose(String arg) {
        if (h5Bridge != null) {
            h5Bridge.startUpload(arg);
        }
    }

    @Override
    public void openMarketHome() {
        jsNativeBridge.openRootFundTab();
    }

    @Override
    public void openMarketFixedIncome() {
        jsNativeBridge.openFixedIncome();
    }

    @Override
    public void openFundListStar() {
        jsNativeBridge.openStars();
    }

    @Override
    public void openMarketOptiFundList() {
        jsNativeBridge.openOptiFund();
    }

    @Override
    public void openMarketStrategy(String arg) {
        jsNativeBridge.openStrategyShow(arg);
    }

    @Override
    public void openSettings() {
        jsNativeBridge.openSettings();
    }

    @Override
    public void openAddCardList(String arg) {
        addBankCard(arg);
    }

    /**
     * Records the host class in GlobalDataHolder under "addnewcardfromactivity" and opens the bank
     * chooser; the new card number comes back through CashCache in onResumeBridge, which removes
     * that record and replies to addCardCallback.
     */
    protected void addBankCard(String arg) {
        final Activity host = getHostActivity();
        addCardCallback = BridgeUtils.getCallbackMethodName(arg);
        if (DisplayFormatUtil.isEmptyValue(addCardCallback)) {
            addCardCallback = "addcardresult";
        }
        GlobalDataHolder.getInstance().getDataMap().put("addnewcardfromactivity", host.getClass().getName());
        FundNavigator.startNamedActivity(host,
                "com.elveza.android.fund.funduser.activity.bankcard.FundAddBankcardChooseBankActivity");
    }

    @Override
    public void openAddCardDetail(String arg) {
        bindBankCard(arg);
    }

    /**
     * Reads the callback and the bank code and card number from the decoded payload and starts
     * adding the card through FundTradeHelper; the reply reaches addCardCallback in
     * onResumeBridge.
     */
    protected void bindBankCard(String arg) {
        try {
            String jsonStr = BridgeUtils.extractDecodedArgs(arg);
            JSONObject json = new JSONObject(jsonStr);
            addCardCallback = json.optString(CALLBACK_METHOD_KEY);
            if (DisplayFormatUtil.isEmptyValue(addCardCallback)) {
                addCardCallback = "addcardresult";
            }
            com.google.gson.JsonObject gson = new com.google.gson.JsonObject();
            gson.remove(arg);
            LogUtil.debug("test--->" + gson);
            String bankCode = json.optString("bankcode");
            String bankCardNo = json.optString("bankcardno");
            FundTradeHelper.getInstance(getHostActivity()).startAddBankCard(bankCode, bankCardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void findFundPwd() {
        jsNativeBridge.openForgetPassword();
    }

    @Override
    public void wealthCoinShareInfo(String arg) {
        jsNativeBridge.openHuodong(arg);
    }

    @Override
    public void openDfcfApp(String arg) {
        handleAction(arg);
    }

    @Override
    public void openHqbIntroduce() {
        jsNativeBridge.openCashIntro();
    }

    @Override
    public void taxpayerCommitSuccess(String arg) {
        jsNativeBridge.setTaxPayerResult(arg);
    }

    @Override
    public void startPayment(String arg) {
        showAmountDialog(arg);
    }

    /**
     * Type "1" tries fingerprint first: an empty amount uses verify(), otherwise verify(parsed
     * amount), and a false result opens the password screen. Other types go straight to the
     * password screen. The outcome reaches bankCallback through sendVerifyResult, from the
     * listener or from request 10013.
     */
    protected void showAmountDialog(String arg) {
        String jsonStr = BridgeUtils.extractDecodedArgs(arg);
        bankCallback = BridgeUtils.getCallbackMethodName(arg);
        if (DisplayFormatUtil.isEmptyValue(bankCallback)) {
            bankCallback = "callbackmethodname";
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            final String title = json.optString("title");
            dialogTitle = title;
            final String subtitle1 = json.optString("subtitle1");
            dialogSubtitle1 = subtitle1;
            final String subtitle2 = json.optString("subtitle2");
            dialogSubtitle2 = subtitle2;
            String amount = json.optString("amount");
            if (json.optString("type").equals("1")) {
                // The verifier and its listener are built once, so the listener keeps using this
                // bridge for every later payment request.
                if (fingerprintVerifier == null) {
                    fingerprintVerifier = new FingerprintVerifier(getHostActivity(), getDialogManager());
                    fingerprintVerifier.setVerifyListener(new FingerprintVerifier.VerifyListener() {
                        @Override
                        public void onVerifyFailed() {
                            HybridJsBridge.this.sendVerifyResult(false, null);
                        }

                        @Override
                        public void onUsePassword() {
                            // the listener outlives this call, so read the latest titles
                            HybridJsBridge.this.openH5PwdActivity(dialogTitle, dialogSubtitle1, dialogSubtitle2);
                        }

                        @Override
                        public void onVerifySuccess() {
                            HybridJsBridge.this.sendVerifyResult(true, null);
                        }
                    });
                }
                // Example: amount "" calls verify(); amount "200" calls verify with the parsed
                // number, so the verifier can refuse based on the amount.
                if (DisplayFormatUtil.isEmptyValue(amount)) {
                    if (!fingerprintVerifier.verify()) {
                        openH5PwdActivity(title, subtitle1, subtitle2);
                    }
                } else if (!fingerprintVerifier.verify(DisplayFormatUtil.parseNumber(amount))) {
                    openH5PwdActivity(title, subtitle1, subtitle2);
                }
            } else {
                openH5PwdActivity(title, subtitle1, subtitle2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appLogSession(String arg) {
        jsNativeBridge.callbackDeviceInfo(arg);
    }

    @Override
    public void openMarketFund() {
        jsNativeBridge.openMarketChildFund();
    }

    @Override
    public void logoutToLogin() {
        jsNativeBridge.logout();
    }

    @Override
    public void openNormalBuyHome() {
        jsNativeBridge.openTradePurchaseMain();
    }

    @Override
    public void paymentSuccess(String arg) {
        updateAmountDialog(arg);
    }

    /**
     * Flags the holdings screen for refresh when it is on the back stack, then, if a fingerprint
     * verifier exists, closes its dialog, ends verification and records the payment with the
     * amount when one is given.
     */
    protected void updateAmountDialog(String arg) {
        if (ActivityBackStack.containsActivity("com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity")) {
            GlobalDataHolder.getInstance();
            GlobalDataHolder.holdNeedRefresh = true;
        }
        if (fingerprintVerifier != null) {
            FingerprintUtil.closeDialog(getHostActivity());
            fingerprintVerifier.finishVerify();
            String jsonStr = BridgeUtils.extractDecodedArgs(arg);
            try {
                String amount = new JSONObject(jsonStr).optString("amount");
                if (!DisplayFormatUtil.isEmptyValue(amount)) {
                    fingerprintVerifier.recordPayment(DisplayFormatUtil.parseNumber(amount));
                } else {
                    fingerprintVerifier.recordPayment();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openPersonPage(String arg) {
        jsNativeBridge.openBarProfile(arg);
    }

    @Override
    public void validateApp(String arg) {
        jsNativeBridge.callbackInstalledState(arg);
    }

    /**
     * With closeWeex, the host is finished and the link opens on whatever activity is then on top;
     * no top activity means nothing opens.
     */
    @Override
    public void linkTo(String arg) {
        FundHomeMoreLinkItem link = GsonUtils.fromJson(
                BridgeUtils.extractDecodedArgs(arg), FundHomeMoreLinkItem.class);

        if (link.isCloseWeex()) {
            ActivityBackStack.goBackAndFinish(getHostActivity(), true);
            Activity lastActivity = ActivityBackStack.findTopActivity();
            if (lastActivity != null) {
                LinkRouter.open(lastActivity, link);
            }
        } else {
            LinkRouter.open(getHostActivity(), link);
        }
    }

    @Override
    public void openFundBarHome(String arg) {
        FundNavigator.startNamedActivity(getHostActivity(), arg);
    }

    /**
     * Opens the product page only when fundcode is non-empty; a bad payload is logged and ignored.
     */
    @Override
    public void openFundBarProduct(String arg) {
        String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject obj = new JSONObject(url);
            String code = obj.optString("fundcode");
            String name = obj.optString("fundname");

            if (!TextUtils.isEmpty(code)) {
                FundNavigator.FundBarNavigator.startFundProduct(getHostActivity(), code, name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "true" in scrollcomment makes the article open scrolled to comments.
     */
    @Override
    public void openFundBarArticle(String arg) {
        String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject obj = new JSONObject(url);
            String fundBarId = obj.optString("postid");
            String isscroll = obj.optString("scrollcomment");
            boolean isScroll = isscroll.equals("true");

            if (!TextUtils.isEmpty(fundBarId)) {
                FundNavigator.FundBarNavigator.startArticleDetail(getHostActivity(), fundBarId, isScroll);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An account that passes isAccountSuccess goes straight to posting with the code; otherwise
     * the post activity is started with the code in a bundle.
     */
    @Override
    public void openFundBarPost(String arg) {
        String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject obj = new JSONObject(url);
            String code = obj.optString("fundcode");

            if (!TextUtils.isEmpty(code)) {
                if (FundUserManager.getInstance().isAccountSuccess()) {
                    FundNavigator.FundBarNavigator.startPostWithCode(getHostActivity(), code);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("fundbar_post_code", code);
                    NavigationHelper.startActivitySimple(getHostActivity(), "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity", bundle);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The bankinfo string is set as both bank name and card number on the BankInfo; a back record
     * is pushed before the fund-select screen opens.
     */
    @Override
    public void changePurchase(String arg) {
        String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject obj = new JSONObject(url);
            String code = obj.optString("fundcode");
            String name = obj.optString("fundname");
            String amount = obj.optString("amount");
            String bankcode = obj.optString("bankcode");
            String bankinfo = obj.optString("bankinfo");
            String bankaccountno = obj.optString("bankaccountno");
            String appsheetserialno = obj.optString("appsheetserialno");
            Bundle bundle = new Bundle();

            //转换银行信息
            BankInfo bankInfo = new BankInfo();
            bankInfo.setAccountNo(bankaccountno);
            bankInfo.setBankName(bankinfo);
            bankInfo.setBankCardNo(bankinfo);
            bankInfo.setBankCode(bankcode);

            bundle.putSerializable("bankinfo", bankInfo);

            //转化购买或定投信息
            FundChangePurchaseBean purchase = new FundChangePurchaseBean();
            purchase.setAmount(amount);
            purchase.setAppsheetserialno(appsheetserialno);
            purchase.setFundcode(code);
            purchase.setFundname(name);
            bundle.putSerializable("changepurchase", purchase);

            setGoBack();
            NavigationHelper.startActivitySimple(getHostActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseFundSelectActivity", bundle);
        } catch (JSONException e) {
        }
    }

    /**
     * Entries that are not objects are skipped; the collected list replaces the stored combo
     * funds, while a missing combolist leaves them unchanged.
     */
    @Override
    public void operateCombo(String arg) {
        String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject obj = new JSONObject(url);
            JSONArray array = obj.optJSONArray("combolist");

            if (array != null) {
                List<FundSelfZhbOperBean> options = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    FundSelfZhbOperBean bean = new FundSelfZhbOperBean();
                    JSONObject obj2 = array.optJSONObject(i);

                    if (obj2 != null) {
                        bean.setEitime(obj2.optString("Eitime"));
                        bean.setSubCustomerNO(obj2.optString("SubCustomerNO"));
                        options.add(bean);
                    }
                }

                FundUserManager.getInstance().setZhbFunds(getHostActivity(), options);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a non-empty comboid, the app returns to the root, shrinks the back stack to one record
     * and opens the detail page for that id.
     */
    @Override
    public void createComboSuccess(String arg) {
        String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject obj = new JSONObject(url);
            String comboId = obj.optString("comboid", "");

            if (!TextUtils.isEmpty(comboId)) {
                FundNavigator.startRootActivity(getHostActivity());
                ActivityBackStack.resizeStack(1);
                FundNavigator.AdPageNavigator.openAdDetailById(getHostActivity(), comboId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appStoreDetail(String arg) {
        String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject obj = new JSONObject(url);
            String code = obj.optString("appid");

            if (!TextUtils.isEmpty(code)) {
                FundNavigator.openMarketDetail(getHostActivity(), code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting loginStatusCallback makes the reply include loginstatus and use the current-key
     * check for uid.
     */
    @Override
    public void getLoginData(String arg) {
        loginStatusCallback = BridgeUtils.getCallbackMethodName(arg);
        sendLoginInfoToJs();
    }

    /**
     * Replies with {"result":[...]} where each saved footprint gives fcode, ftype, shortname and
     * fcodetype; no reply is sent when the argument has no callback name.
     */
    @Override
    public void getBrowseFundRecord(String arg) {
        List<Fund> footmarks = FootprintManager.getInstance(AppContextHolder.getContext()).getFootprints();
        String callbackMethodName = BridgeUtils.getCallbackMethodName(arg);

        if (!TextUtils.isEmpty(callbackMethodName)) {
            JSONObject obj = new JSONObject();
            JSONArray result = new JSONArray();

            try {
                if (footmarks != null) {
                    for (int i = 0; i < footmarks.size(); i++) {
                        JSONObject foot = new JSONObject();
                        foot.put("fcode", footmarks.get(i).getmFundCode());
                        foot.put("ftype", footmarks.get(i).getmFundType(AppContextHolder.getContext()));
                        foot.put("shortname", footmarks.get(i).getmFundName());
                        foot.put("fcodetype", footmarks.get(i).getFCodeType());

                        result.put(foot);
                    }
                }

                obj.put("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callWithJson(callbackMethodName, obj);
        }
    }

    /**
     * Both fcode and shortname must be non-empty; the footprint is added and the whole list saved
     * right away.
     */
    @Override
    public void recordBrowseFund(String arg) {
        if (!TextUtils.isEmpty(arg)) {
            String url = BridgeUtils.extractDecodedArgs(arg);

            try {
                JSONObject obj = new JSONObject(url);
                String fcode = obj.optString("fcode", "");
                String shortName = obj.optString("shortname", "");
                String ftype = obj.optString("ftype", "");
                int fcodetype = obj.optInt("fcodetype");

                if (!TextUtils.isEmpty(fcode) && !TextUtils.isEmpty(shortName)) {
                    Fund fund = new Fund();
                    fund.setmFundCode(fcode);
                    fund.setmFundName(shortName);
                    fund.setmFundType(ftype);
                    fund.setFCodeType(fcodetype);
                    FootprintManager.getInstance(AppContextHolder.getContext()).addFootprint(fund);
                    FootprintManager.getInstance(AppContextHolder.getContext()).saveFootprints();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing history gives an empty result array, so the page still gets {"result":[]}.
     */
    @Override
    public void getSearchKeywordRecord(String arg) {
        FundSearchContentHistory history = (FundSearchContentHistory) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(getHostActivity()), "f_key_search_content_history");
        List<String> words = new ArrayList<>();

        if (history != null) {
            words = history.getAll().getValues();
        }

        String callback = BridgeUtils.getCallbackMethodName(arg);

        if (!TextUtils.isEmpty(callback)) {
            JSONArray array = new JSONArray();

            for (int i = 0; i < words.size(); i++) {
                array.put(words.get(i));
            }

            JSONObject obj = new JSONObject();

            try {
                obj.put("result", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callWithJson(callback, obj);
        }
    }

    /**
     * Appends a non-empty keyword to the stored history and saves it; one fixed literal keyword
     * also triggers IpSwitchHelper.handleIpSwitch.
     */
    @Override
    public void recordSearchKeyword(String arg) {
        if (!TextUtils.isEmpty(arg)) {
            String url = BridgeUtils.extractDecodedArgs(arg);

            try {
                JSONObject json = new JSONObject(url);
                String content = json.optString("keyword", "");

                if (!TextUtils.isEmpty(content)) {
                    FundSearchContentHistory history = (FundSearchContentHistory) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(getHostActivity()), "f_key_search_content_history");

                    if (history == null) {
                        history = new FundSearchContentHistory();
                    }

                    history.getAll().add(content);
                    SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(getHostActivity()), "f_key_search_content_history", history);
                }

                if ("pppppp".equals(content)) {
                    IpSwitchHelper.handleIpSwitch(getHostActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearSearchKeywordRecord(String arg) {
        // Saving null under the history key makes later reads treat the history as missing.
        SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(getHostActivity()), "f_key_search_content_history", null);
    }

    @Override
    public void clearBrowseFundRecord(String arg) {
        FootprintManager.getInstance(AppContextHolder.getContext()).clearFootprints().saveFootprints();
    }

    /**
     * Stores the reply callback and opens the reply screen for request 5004; id and hint extras
     * are added only when non-empty, and the type is always sent, as "" when absent.
     */
    @Override
    public void showCommentView(String arg) {
        final Activity host = getHostActivity();
        String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject json = new JSONObject(url);
            String commentId = json.optString("commentId");
            String newsId = json.optString("newsId");
            json.optString("userId");
            String userName = json.optString("userName");
            json.optString("repUserName");
            json.optString("repUserId");
            json.optString("content");
            String type = json.optString("t_type");
            commentCallback = json.optString(CALLBACK_METHOD_KEY);
            setGoBack();

            Intent intent = new Intent();
            intent.setClassName(host, "com.elveza.android.fund.fundbar.activity.FundBarCommentReplyActivity");
            if (!TextUtils.isEmpty(newsId))
                intent.putExtra("f_key_bar_article_id", newsId);
            if (!TextUtils.isEmpty(commentId))
                intent.putExtra("f_key_huifuid", commentId);
            if (!TextUtils.isEmpty(userName))
                intent.putExtra("f_key_hint_text", "回复 " + userName + ":");
            intent.putExtra("f_key_type", String.valueOf(type));
            host.startActivityForResult(intent, 5004);
            host.overridePendingTransition(R.anim.f_fade_in, 0);
        } catch (JSONException e) {
        }
    }

    /**
     * Parsing happens inside the permission callbacks, so nothing is read until permission is
     * decided. With delete true the event is removed by title; otherwise it is added, repeating
     * until the given time when repeat is non-empty, or once with until 0. The page gets
     * {"result":true|false}, and a denial always gives false.
     */
    @Override
    public void setCalendarRemind(String arg) {
        final Activity host = getHostActivity();
        final String url = BridgeUtils.extractDecodedArgs(arg);

        calendarPermission = new FundPermissionCalendar(host) {
            @Override
            protected void onCalendarGranted() {
                try {
                    JSONObject json = new JSONObject(url);
                    String callback = json.optString(CALLBACK_METHOD_KEY);
                    String title = json.optString("title");
                    String description = json.optString("description");
                    boolean isDelete = json.optBoolean("delete");
                    String r = json.optString("repeat");
                    long until = json.optLong("until");
                    long begin = json.optLong("beginTime");
                    long end = json.optLong("endTime");
                    boolean result = false;

                    if (isDelete) {//删除事件
                        result = CalendarHelper.deleteEvent(host, title);
                    } else {//添加事件
                        if (!TextUtils.isEmpty(r)) {
                            result = CalendarHelper.addEvent(host, title, description, begin, end, r, until);
                        } else {
                            result = CalendarHelper.addEvent(host, title, description, begin, end, null, 0L);
                        }
                    }

                    JSONObject json2 = new JSONObject();
                    json2.put("result", result);
                    HybridJsBridge.this.callWithJson(callback, json2);
                } catch (Exception e) {
                }
            }

            @Override
            protected void onCalendarDenied() {
                try {
                    JSONObject json = new JSONObject(url);
                    String callback = json.optString(CALLBACK_METHOD_KEY);
                    JSONObject json2 = new JSONObject();
                    json2.put("result", false);
                    HybridJsBridge.this.callWithJson(callback, json2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        calendarPermission.requestCalendar();
    }

    /**
     * Checks for an event by title after permission is granted; denial answers false, and a
     * failure in the granted path sends no reply.
     */
    @Override
    public void queryCalendarRemind(String arg) {
        final Activity host = getHostActivity();
        final String url = BridgeUtils.extractDecodedArgs(arg);

        calendarPermission = new FundPermissionCalendar(host) {
            @Override
            protected void onCalendarGranted() {
                try {
                    JSONObject json = new JSONObject(url);
                    String callback = json.optString(CALLBACK_METHOD_KEY);
                    String title = json.optString("title");
                    boolean result = CalendarHelper.hasEvent(host, title);

                    JSONObject json2 = new JSONObject();
                    json2.put("result", result);
                    HybridJsBridge.this.callWithJson(callback, json2);
                } catch (Exception e) {
                }
            }

            @Override
            protected void onCalendarDenied() {
                try {
                    JSONObject json = new JSONObject(url);
                    String callback = json.optString(CALLBACK_METHOD_KEY);
                    JSONObject json2 = new JSONObject();
                    json2.put("result", false);
                    HybridJsBridge.this.callWithJson(callback, json2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        calendarPermission.requestCalendar();
    }

    @Override
    public void executeMethodLoginInterface(String arg) {
        callbackWithDefaultStatus(arg);
    }

    /**
     * Uses request 110, so returning from login always pushes the login status to the page.
     */
    @Override
    public void tradeLogin(String arg) {
        final Activity host = getHostActivity();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("fromAd", true);
        setGoBack(host);

        NavigationHelper.startActivityForResultChecked(host, host.getClass().getName(), bundle, 110);
    }

    /**
     * Also uses request 110, so leaving search answers the page with the login status as well.
     */
    @Override
    public void executeMethodSearchCustom(String arg) {
        final Activity host = getHostActivity();
        setGoBack();
        final Intent intent = new Intent();
        intent.setClassName(host, "com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity");
        host.startActivityForResult(intent, 110);
    }

    @Override
    public void jjbNewPost(String arg) {
        setGoBack();
        openAdActivity(arg);
    }

    @Override
    public void nativeAppFollow(String arg) {
        toggleSelfFund(arg);
    }

    @Override
    public void fundDynamicsForFundBar(String arg) {
        openPageByUrl(arg);
    }

    /**
     * handleRefreshResult must run first so the result code 12 is set before the host goes back.
     */
    @Override
    public void executeMethodPostSuccess(String arg) {
        handleRefreshResult(arg);
        ActivityBackStack.goBack(getHostActivity());
    }

    /**
     * The same code as lastFundCode on a page opened from fund detail goes back instead of opening
     * a duplicate detail page.
     */
    @Override
    public void openFundDetail(String arg) {
        String code = BridgeUtils.getIdParam(arg);

        if (code.equals(lastFundCode) && fromFundDetail) {
            ActivityBackStack.goBack(getHostActivity());
        } else {
            FundInfo fund = new FundInfo();
            fund.setCode(code);
            fund.setCouponId(BridgeUtils.getCouponParam(arg));
            FundNavigator.FundDetailNavigator.startFundDetail(getHostActivity(), fund);
        }
    }

    @Override
    public void getLocalWebState(String arg) {
        handleCallback(arg);
    }

    /**
     * Example: "a" returns true and stores it, a second "a" returns false, then "b" returns true.
     */
    protected boolean isChangedKey(String url) {
        if (!url.equals(lastClickKey)) {
            lastClickKey = url;
            return true;
        }
        return false;
    }

    /**
     * Operators add, get, rm and clear act on StorageCache; only add and get call back. The value
     * is inserted without quotes, so a stored 5 gives cb(5), a stored "x" with quotes gives
     * cb("x"), and a missing key gives cb().
     */
    @Override
    public void fundStorage(String arg) {
        String operator = BridgeUtils.getArgField("operator", arg);

        if (operator.equals("add")) {
            String key = BridgeUtils.getArgField("key", arg);
            String value = BridgeUtils.getArgField("value", arg);
            String result = StorageCache.getInstance().put(key, value);
            executeJs(BridgeUtils.getCallbackMethodName(arg) + "(" + result + ")");
        } else if (operator.equals("get")) {
            String key = BridgeUtils.getArgField("key", arg);
            String value = StorageCache.getInstance().get(key);

            if (value == null) {
                value = "";
            }

            executeJs(BridgeUtils.getCallbackMethodName(arg) + "(" + value + ")");
        } else if (operator.equals("rm")) {
            String key = BridgeUtils.getArgField("key", arg);
            StorageCache.getInstance().remove(key);
        } else if (operator.equals("clear")) {
            StorageCache.getInstance().clear();
        }
    }

    @Override
    public void openContacts(String arg) {
        if (webViewBridge == null) {
            webViewBridge = new ContactPicker(this);
        }
        webViewBridge.pickContact(arg);
    }

    @Override
    public void getContactName(String arg) {
        if (webViewBridge == null) {
            webViewBridge = new ContactPicker(this);
        }
        webViewBridge.authorizePhone(arg);
    }

    /**
     * Resets both pay callbacks so handlePayResult answers only this flow, then starts the pay SDK
     * with the tn from the payload; the page callback name may stay "" if the payload lacks it.
     */
    @Override
    public void chooseUpsdkPay(String arg) {
        upPayCallback = "";
        upSePayCallback = "";

        String url = BridgeUtils.extractDecodedArgs(arg);

        FundLogger.debug("UPPay  jsonStr", url);
        try {

            JSONObject json = new JSONObject(url);
            upPayCallback = json.optString(CALLBACK_METHOD_KEY);
            FundLogger.debug("UPPay  callbackmethodname_upsdkpay", upPayCallback);
            String tn = json.optString("tn");
            FundLogger.debug("UPPay  tn", tn);
            UPPayAssistEx.startPay(getHostActivity(), null, null, tn, "00");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK answers asynchronously; success returns its payType and an error returns payType ""
     * to sePayInfoCallback.
     */
    @Override
    public void getCanMakePayType(String arg) {
        final String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject json = new JSONObject(url);
            sePayInfoCallback = json.optString(CALLBACK_METHOD_KEY);

            UPPayAssistEx.getSEPayInfo(getHostActivity(), new UPQuerySEPayInfoCallback() {
                @Override
                public void onResult(String seName, String payType, int cardNumbers, Bundle bundle) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("payType", payType);
                        HybridJsBridge.this.callWithJson(HybridJsBridge.this.sePayInfoCallback, json);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(String seName, String payType, String errorCode, String errorDesc) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("payType", "");
                        HybridJsBridge.this.callWithJson(HybridJsBridge.this.sePayInfoCallback, json);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads callback, tn and payType with Gson; a missing key makes get return null and the
     * exception is caught before payment starts.
     */
    @Override
    public void chooseDevicePay(String arg) {
        upPayCallback = "";
        upSePayCallback = "";

        final String url = BridgeUtils.extractDecodedArgs(arg);

        try {
            com.google.gson.JsonObject json = GsonUtils.fromJson(url, com.google.gson.JsonObject.class);
            upSePayCallback = json.get(CALLBACK_METHOD_KEY).getAsString();
            String tn = json.get("tn").getAsString();
            String payType = json.get("payType").getAsString();
            UPPayAssistEx.startSEPay(getHostActivity(), null, null, tn, "00", payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pointsPrjShare(String arg) {
        handleInviteCode(arg);
    }

    /**
     * Only status equal to "true" records today's date as the user's coin sign-in time.
     */
    @Override
    public void signStatus(String arg) {
        String jsonStr = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject json = new JSONObject(jsonStr);
            boolean tag = json.optString("status").equals("true");

            if (tag) {
                String today = TimeManager2.getNowDate();
                AccountManager.getInstance().getUser().setCaifubiTime(getHostActivity(), today);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds base params to the share URL, then the invite code. Example: code "?ic=9" on "p?x=1"
     * gives "p?x=1&ic=9"; on "p" it gives "p?ic=9".
     */
    public String buildWxUrl() {
        String url = TradeUrlUtil.appendParamsHideUid(getAdBean().getWxUrl(getHostActivity()),
                TradeUrlUtil.UrlParamsBuilder.buildBaseParams(false));

        if (!DisplayFormatUtil.isEmptyValue(inviteCode)) {
            if (url.contains("?")) {
                url = url + "&" + inviteCode.substring(1, inviteCode.length());
            } else {
                url = url + inviteCode;
            }
        }

        return url;
    }

    @Override
    public void getDeviceInfo(String arg) {
        callbackHelper.callbackDeviceInfo(arg);
    }

    @Override
    public void emH5Title(String arg) {
        callbackHelper.setPageTitle(arg);
    }

    @Override
    public void xThirdPartyLogin(String arg) {
        callbackHelper.loginByThirdAccount(arg);
    }

    @Override
    public void emH5NativeLogout(String arg) {
        callbackHelper.confirmLogout(arg);
    }

    @Override
    public void xLoginSuccess(String arg) {
        callbackHelper.loginByPassport(arg);
    }

    @Override
    public void emH5GetLoginStatus(String arg) {
        callbackHelper.getLoginStatus(arg);
    }

    @Override
    public void xRegSuccess(String arg) {
        callbackHelper.loginByAccountToken(arg);
    }

    @Override
    public void changePwdSuccess(String arg) {
        callbackHelper.loginByAccount(arg);
    }

    @Override
    public void xOpenAccount(String arg) {
        callbackHelper.openOpenAccountPage(arg);
    }

    @Override
    public void openNewPage(String arg) {
        callbackHelper.openAdUrl(arg);
    }

    @Override
    public void passportException(String arg) {
        callbackHelper.handleLoginStatus(arg);
    }

    @Override
    public void emH5NativeLogin(String arg) {
        callbackHelper.openFundAdFromJs(arg);
    }

    @Override
    public void openNoNavWeb(String arg) {
        callbackHelper.openNoNavWebPage(arg);
    }

    @Override
    public void openCfhH5(String arg) {
        callbackHelper.openNewsArticle(arg);
    }

    @Override
    public void updateInfoSuccess(String arg) {
        callbackHelper.markUserValid(arg);
    }

    @Override
    public void openPageNewsDetail(String arg) {
        callbackHelper.openNewsDetail(arg);
    }

    /**
     * Pushes a record with the host class name under "back2" so ActivityBackStack can return to
     * this page later.
     */
    public void setGoBack(Activity host) {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + host.getClass().getName());
        Bundle data = new Bundle();
        data.putString("back2", host.getClass().getName());
        ActivityBackStack.pushRecord(data);
    }

    @Override
    public void setGoBack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + getHostActivity().getClass().getName());
        Bundle data = new Bundle();
        data.putString("back2", getHostActivity().getClass().getName());
        ActivityBackStack.pushRecord(data);
    }

    public void setUiHandler(final Handler handler) {
        uiHandler = handler;
    }

    public H5ImageUploader getHybridDelegate() {
        return hybridDelegate;
    }

    @Override
    public void onNetworkTask(Request2 request) {
        EmNetManager.getInstance().sendRequest(request, false, this);
    }

    /**
     * Unregisters from the network manager, clears temporary photos and removes the helper's net
     * listener.
     */
    public void onDestroyBridge() {
        EmNetManager.getInstance().unregisterListener(this);
        if (h5Bridge != null) {
            h5Bridge.clearTempPhotos();
        }
        if (callbackHelper != null) {
            callbackHelper.unregisterNetListener();
        }
    }

    /**
     * A non-empty CashCache.addedBankCardNo means a card was just added. With an open bank dialog,
     * the dialog is reshown and refreshed, and the cached number is kept. Otherwise the number
     * goes to addCardCallback and the number, the callback and the host record are cleared, so the
     * reply is sent once.
     */
    public void onResumeBridge() {
        if (!DisplayFormatUtil.isEmptyValue(CashCache.addedBankCardNo)) {
            if (bankDialog != null) {
                bankDialog.dismissIfShowing2();
                bankDialog.show();
                bankDialog.refreshSelection();
            } else if (!DisplayFormatUtil.isEmptyValue(addCardCallback)) {
                final com.google.gson.JsonObject json = new com.google.gson.JsonObject();
                json.addProperty("bankcardno", CashCache.addedBankCardNo);
                callWithGson(addCardCallback, json);

                GlobalDataHolder.getInstance().getDataMap().remove("addnewcardfromactivity");
                CashCache.addedBankCardNo = null;
                addCardCallback = null;
            }
        }
        if (h5Bridge != null) {
            h5Bridge.onResume();
        }
        if (callbackHelper != null) {
            callbackHelper.autoLogin();
        }
    }

    public void setDialogCallback(final H5WebHelper.ActionCallback callback) {
        onDialogCallback = callback;
    }

    /**
     * Sends user info to the page, then clears the pending-login flag on the subclass.
     */
    public void refreshUserInfo() {
        sendUserInfoToJs();
        setLoginPending(false);
    }

    /**
     * Sends nothing without userInfoCallback. When needUnify is empty, the passport tokens are
     * replaced by the JJ ctoken and an empty utoken, overriding any values from the logged-in
     * branch.
     */
    protected void sendUserInfoToJs() {
        if (!DisplayFormatUtil.isEmptyValue(userInfoCallback)) {
            try {
                if (!DisplayFormatUtil.isEmptyValue(userInfoCallback)) {
                    JSONObject json = new JSONObject();
                    final FundUser user = AccountManager.getInstance().getUser();
                    final UserEM fundUser = FundUserManager.getInstance().getUser();

                    if (!AccountManager.getInstance().hasLogined(getHostActivity())) {
                        json.put("uid", "");
                    } else {
                        json.put("uid", user.getCustomerNo(getHostActivity()));
                        json.put("passportctoken",
                                user.getcToken(getHostActivity()));
                        json.put("passportutoken",
                                user.getuToken(getHostActivity()));
                    }

                    if (DisplayFormatUtil.isEmptyValue(fundUser.needUnify(getHostActivity()))) {
                        json.put("passportctoken", fundUser.getJJctoken(getHostActivity()));
                        json.put("passportutoken", "");
                    }

                    json.put("mobilephone", user.getMobilePhone(getHostActivity()));
                    json.put("customername", user.getNickName(getHostActivity()));
                    json.put("zone", user.getZone(getHostActivity()));
                    json.put("ctoken", user.getcToken(getHostActivity()));
                    json.put("utoken", user.getuToken(getHostActivity()));
                    json.put("passportid", fundUser.getUid());
                    json.put("isnonrealnameuser", fundUser.getValided() ? "1" : "0");
                    json.put("os", "android");
                    json.put("osv", CommonUtils.getOsRelease());
                    json.put("app", "ttjj");
                    json.put("appv",
                            CommonUtils.getAppVersionName(getHostActivity()));
                    json.put("serverversion",
                            CommonUtils.getLibraryVersion());
                    json.put("uniqueid", DeviceUtil.buildEncodedToken());
                    json.put("deviceid", DeviceUtil.getDeviceId(getHostActivity()));
                    json.put("devicetype",
                            "Android" + CommonUtils.getOsRelease());
                    json.put("devicemobile", DeviceUtil.getDeviceModel());
                    json.put("marketchannel",
                            CommonUtils.getEastmoneyChannelId(getHostActivity()));
                    json.put("product", "efund");
                    json.put("plat", "Android");
                    json.put("v", CommonUtils.getOsRelease());
                    callWithJson(userInfoCallback, json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the login data, then clears the pending-login flag.
     */
    protected void sendLoginInfoToJs() {
        sendLoginStatusToJs();
        setLoginPending(false);
    }

    /**
     * Prefers loginStatusCallback over loginCallback. With the status callback, loginstatus is "0"
     * without a current key, "1" when logged in and "2" when a key exists but login is not active.
     * With no callback at all but a logged-in user, setCustomerNo is called with five quoted
     * values.
     */
    private void sendLoginStatusToJs() {
        String loginCallbackValue = loginStatusCallback;
        if (TextUtils.isEmpty(loginCallbackValue)) {
            loginCallbackValue = loginCallback;
        }
        if (!DisplayFormatUtil.isEmptyValue(loginCallbackValue)) {
            try {
                if (!DisplayFormatUtil.isEmptyValue(loginCallbackValue)) {
                    JSONObject json = new JSONObject();
                    if (!TextUtils.isEmpty(loginStatusCallback)) {
                        String loginStatus = "0";   //未登陆
                        if (!AccountManager.getInstance().hasCurrentKey(getHostActivity())) {
                            json.put("uid", "");
                        } else {
                            json.put("uid",
                                    AccountManager.getInstance().getUser().getCustomerNo(getHostActivity()));
                            if (AccountManager.getInstance().hasLogined(getHostActivity())) {
                                loginStatus = "1";  //已登陆
                            } else {
                                loginStatus = "2";  //已探测到用户信息，但是登陆状态可能失效了
                            }
                        }
                        json.put("loginstatus", loginStatus);
                    } else {
                        if (!AccountManager.getInstance().hasLogined(getHostActivity())) {
                            json.put("uid", "");
                        } else {
                            json.put("uid",
                                    AccountManager.getInstance().getUser().getCustomerNo(getHostActivity()));
                        }
                    }
                    json.put("mobilephone",
                            AccountManager.getInstance().getUser().getMobilePhone(
                                    getHostActivity()));
                    json.put("customername", AccountManager.getInstance()
                            .getUser().getNickName(getHostActivity()));
                    json.put("zone",
                            AccountManager.getInstance().getUser().getZone(getHostActivity()));
                    json.put("passportctoken",
                            AccountManager.getInstance().getUser().getPassportCtoken(getHostActivity()));
                    json.put("passportutoken",
                            AccountManager.getInstance().getUser().getPassportUtoken(getHostActivity()));
                    json.put("os", "android");
                    json.put("osv", CommonUtils.getOsRelease());
                    json.put("app", "ttjj");
                    json.put("appv",
                            CommonUtils.getAppVersionName(getHostActivity()));
                    json.put("serverversion",
                            CommonUtils.getLibraryVersion());
                    json.put("isbindingpassportid",
                            AccountManager.getInstance().getUser().getIsBindingPassportId(getHostActivity()));
                    json.put("passportid", AccountManager.getInstance().getUser().getPassportId(getHostActivity()));
                    json.put("pi", FundUserManager.getInstance().getUser().getPI(getHostActivity()));
                    json.put("uniqueid", DeviceUtil.buildEncodedToken());
                    json.put("deviceid", DeviceUtil.getDeviceId(getHostActivity()));
                    json.put("devicetype", "Android" + CommonUtils.getOsRelease());
                    json.put("devicemobile", DeviceUtil.getDeviceModel());
                    json.put("marketchannel",
                            CommonUtils.getEastmoneyChannelId(getHostActivity()));
                    json.put("product", "efund");
                    json.put("ctoken",
                            AccountManager.getInstance().getUser().getcToken(getHostActivity()));
                    json.put("utoken",
                            AccountManager.getInstance().getUser().getuToken(getHostActivity()));
                    json.put("v", CommonUtils.getOsRelease());
                    json.put("plat", "Android");
                    callWithJson(loginCallbackValue, json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (AccountManager.getInstance().hasLogined(getHostActivity())) {
            executeJs(
                    "setCustomerNo('"
                            + AccountManager.getInstance().getUser().getCustomerNo(getHostActivity())
                            + "','"
                            + AccountManager.getInstance().getUser().getcToken(getHostActivity())
                            + "','"
                            + AccountManager.getInstance().getUser().getuToken(getHostActivity())
                            + "','"
                            + AccountManager.getInstance().getUser().getNickName(getHostActivity())
                            + "','"
                            + AccountManager.getInstance().getUser().getZone(getHostActivity())
                            + "')");
        }
    }

    /**
     * Status -1 means no status key is added to the reply.
     */
    protected void callbackWithDefaultStatus(String arg) {
        callbackWithStatus(arg, -1);
    }

    protected void callbackWithStatus(String arg, int status) {
        callbackWithUserInfo(BridgeUtils.getCallbackMethodName(arg), status);
    }

    /**
     * Lists each optional fund's name and code, then user info; an empty needUnify selects the JJ
     * ctoken, otherwise pi and both passport tokens. An empty callback name falls back to
     * "jjbcallback". Example: two funds and status 1 give two optionfundcode entries and
     * "status":1.
     */
    private void callbackWithUserInfo(String callbackMethod, int status) {
        final Activity host = getHostActivity();
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject tempJson;
            for (int i = 0; i < FundUserManager.getInstance().getFundCount(); i++) {
                tempJson = new JSONObject();
                tempJson.put("SHORTNAME", FundUserManager.getInstance().getFund(i).getFname());
                tempJson.put("FCODE", FundUserManager.getInstance().getFund(i).getFcode());
                array.put(tempJson);
            }
            json.put("optionfundcode", array);
            tempJson = new JSONObject();
            tempJson.put("uid", FundUserManager.getInstance().getUser().getUid());
            tempJson.put("name", FundUserManager.getInstance().getUser().getmEastUserName(host));
            tempJson.put("nick", FundUserManager.getInstance().getUser().getmEasNickName(host));

            if (FundUserManager.getInstance().getUser().needUnify(AppContextHolder.getContext()).equals("")) {
                tempJson.put("ctoken", FundUserManager.getInstance().getUser().getJJctoken(host));
            } else {
                tempJson.put("pi", FundUserManager.getInstance().getUser().getPI(host));
                tempJson.put("ctoken", FundUserManager.getInstance().getUser().getPassportctoken(host));
                tempJson.put("utoken", FundUserManager.getInstance().getUser().getPassportutoken(host));
            }
            json.put("userinfo", tempJson);
            if (status != -1) {
                json.put("status", status);
            }
            callbackMethod = DisplayFormatUtil.isEmptyValue(callbackMethod) ? "jjbcallback" : callbackMethod;
            callWithJson(callbackMethod, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the subtitle view with the text, or hides it for empty text; does nothing without a
     * title bar.
     */
    public void setSubTitle(String text) {
        if (getTitleBar() == null) {
            return;
        }
        TextView textView = getTitleBar().getSubTitleNameView();
        if (!DisplayFormatUtil.isEmptyValue(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * "showswitch" in any case turns on the tabs; any other text hides the tabs and becomes the
     * title.
     */
    public void setTitleOrSwitch(String str) {
        if (str.toLowerCase().equals("showswitch")) {
            showTabs();
            showSwitch = true;
        } else {
            showSwitch = false;
            if (getTabView() != null) {
                getTabView().setVisibility(View.GONE);
            }
            getTitleBar().setTitleName(str);
        }
    }

    /**
     * Clears the title, shows the tab view with tabNames and binds the subclass's click listener;
     * returns early without a title bar or tab view.
     */
    public void showTabs() {
        if (getTitleBar() == null) {
            return;
        }
        if (getTabView() == null) {
            return;
        }
        getTitleBar().setTitleName("");
        getTabView().setVisibility(View.VISIBLE);
        getTabView().setViewTitle(tabNames);
        getTabView().setOnTabClick(getTabClickListener());
    }

    /**
     * Hides the second right button when the account is not validated; otherwise shows it as a
     * share button, and a click opens the share panel after checkLogin passes. The refresh
     * listener sets the loading state to true.
     */
    public void setupRightButton() {
        if (!AppStatusHelper.isAccountValidated(getHostActivity())) {
            getTitleBar().getRightSecondButton().setVisibility(View.GONE);
            return;
        }
        if (getTitleBar() != null) {
            getTitleBar().getRightSecondButton().setVisibility(View.VISIBLE);
            getTitleBar().getRightSecondButton().setBackgroundResource(R.drawable.f_hd_016_02);
            getTitleBar().getRightSecondButton().setText("");
        }
        if (getShareManager() != null) {
            getShareManager().resetSettings();
            getShareManager().setRefreshListener(new ShareManager.SettingActionListener() {
                @Override
                public void onRefresh2() {
                    HybridJsBridge.this.setLoadingState(true);
                }

                @Override
                public void onNightModeChanged(final boolean b) {
                }

                @Override
                public void onWordSizeChanged() {
                }
            });
            if (getTitleBar() != null) {
                getTitleBar().getRightSecondButton().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (HybridJsBridge.this.checkLogin()) {
                                    HybridJsBridge.this.getShareManager().show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Returns false only when the user is not logged in and the share bean requires login; the
     * login screen is then started for request 10002 if the host is available.
     */
    public boolean checkLogin() {
        if (!AccountManager.getInstance().hasLogined(getHostActivity())) {
            if (getAdBean().isNeedLogin()) {
                if (!ActivityUtil
                        .isActivityUnavailable(getHostActivity())) {
                    setGoBack(getHostActivity());
                    NavigationHelper.startActivityForResultChecked(
                            getHostActivity(),
                            getHostActivity().getClass().getName(), null, 10002);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Without a share manager a fresh AdBean is returned on each call, so values set through it
     * are not kept.
     */
    private AdBean getAdBean() {
        if (getShareManager() != null) {
            return getShareManager().getShareBean();
        }
        return new AdBean();
    }

    /**
     * Stores the invite code for buildWxUrl, then calls the page's callback with a null payload.
     */
    protected void handleInviteCode(String arg) {
        String jsonStr = BridgeUtils.extractDecodedArgs(arg);

        try {
            JSONObject json = new JSONObject(jsonStr);
            inviteCode = json.optString("invitecode");
            callWithJson(json.optString(CALLBACK_METHOD_KEY), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without the pass flag, the fund is toggled locally and the status sent at once: 0 added, 1
     * removed. With the flag, the change is synced first through FundSyncManager; success applies
     * it locally and a failure shows the message and sends status 2.
     */
    private void toggleSelfFund(final String arg) {
        final Activity host = getHostActivity();

        try {
            String jsonStr = BridgeUtils.extractDecodedArgs(arg);
            final String code = new JSONObject(jsonStr).optString("fundBarId");
            BridgeUtils.getCallbackMethodName(arg);

            if (DisplayFormatUtil.isEmptyValue(code)) {
                return;
            }

            if (!FundUserManager.getInstance().loadPassFlag()) {
                int status;
                if (FundUserManager.getInstance().containsFund(code)) {
                    //删除自选
                    status = 1;
                    FundUserManager.getInstance().removeFundAndSave(AppContextHolder.getContext(), code);
                    Toast.makeText(AppContextHolder.getContext(), "删除自选成功", Toast.LENGTH_SHORT).show();
                } else {
                    //添加自选
                    status = 0;
                    FundUserManager.getInstance().addFundByCode(AppContextHolder.getContext(), code);
                    Toast.makeText(AppContextHolder.getContext(), "添加自选成功", Toast.LENGTH_SHORT).show();
                    LoginTipManager.getInstance().showLoginTip(host);
                }

                callbackWithStatus(arg, status);
            } else {
                if (FundUserManager.getInstance().containsFund(code)) {
                    callbackName = "d";
                } else {
                    callbackName = "a";
                }

                FundSyncManager.getInstance(host).sendFunds(new FundSyncManager.SyncCallback<List<FundSelfOperBean>>() {
                    @Override
                    public void onSuccess3(List<FundSelfOperBean> fundSelfOperBeans) {
                        int status;
                        if (HybridJsBridge.this.callbackName.equals("a")) {
                            status = 0;
                            FundUserManager.getInstance().addFundByCode(AppContextHolder.getContext(), code);
                            Toast.makeText(AppContextHolder.getContext(), "添加自选成功", Toast.LENGTH_SHORT).show();
                        } else {
                            status = 1;
                            FundUserManager.getInstance().removeFundAndSave(AppContextHolder.getContext(), code);
                            Toast.makeText(AppContextHolder.getContext(), "删除自选成功", Toast.LENGTH_SHORT).show();
                        }

                        HybridJsBridge.this.callbackWithStatus(arg, status);
                    }

                    @Override
                    public void onFailure(List<FundSelfOperBean> result, String errorCode, String message) {
                        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
                        HybridJsBridge.this.callbackWithStatus(arg, 2);
                    }
                }, code, callbackName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets result code 12 when needRefresh equals "true", so the caller's request 11 branch ends
     * its loading state.
     */
    private void handleRefreshResult(String arg) {
        Activity host = getHostActivity();
        String jsonStr = BridgeUtils.extractDecodedArgs(arg);

        if (!DisplayFormatUtil.isEmptyValue(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                String status = json.optString("needRefresh");

                if (status.equals("true")) {
                    host.setResult(12);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the ad web screen with html5type 2 on the payload's url; the return is handled as
     * request 11.
     */
    private void openAdActivity(String arg) {
        Activity host = getHostActivity();

        try {
            String jsonStr = BridgeUtils.extractDecodedArgs(arg);
            JSONObject json = new JSONObject(jsonStr);
            String commonUrl = json.optString("url");
            final Intent it = new Intent();
            it.putExtra("commonurl", commonUrl);
            it.setClassName(host, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            it.putExtra("html5type", 2);
            host.startActivityForResult(it, 11);   //此处requestCode=11
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back record is pushed after starting the screen; the entered value returns in request
     * 10013 as "h5pwd".
     */
    protected void openH5PwdActivity(String title, String subtitle1, String subtitle2) {
        final Activity host = getHostActivity();
        final Intent intent = new Intent(host, FundH5PwdActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle1", subtitle1);
        intent.putExtra("subtitle2", subtitle2);
        host.startActivityForResult(intent, 10013);
        setGoBack(host);
    }

    /**
     * Example: a fingerprint success gives result "1" and type "1"; a password "abc" gives result
     * "1", type "2" and the password; a failure with null gives result "0" and type "1". Tokens
     * and device id are always included.
     */
    protected void sendVerifyResult(boolean isSuccess, String result) {
        final com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("result", isSuccess ? "1" : "0");
        json.addProperty("ctoken", AccountManager.getInstance().getUser().getcToken(getHostActivity()));
        json.addProperty("utoken", AccountManager.getInstance().getUser().getuToken(getHostActivity()));
        json.addProperty("deviceid", DeviceUtil.getDeviceId(getHostActivity()));
        if (!DisplayFormatUtil.isEmptyValue(result)) {
            json.addProperty("password", result);
            json.addProperty("type", "2");
        } else {
            json.addProperty("type", "1");
        }
        callWithGson(bankCallback, json);
    }

    /**
     * An empty fund code shows a toast and stops. A fund the local database marks as open for
     * subscription goes straight to purchase; otherwise a loading dialog shows while
     * FundTradeHelper checks sale status, and a closed fund shows a warning.
     */
    public void gotoPurchaseWithCheck(String index) {
        EventLogger.logClick(getHostActivity(), "zhuantiming.jjcpsell");

        final Fund fund = new Fund();
        final String idParam = BridgeUtils.getIdParam(index);
        final String nameParam = BridgeUtils.getNameParam(index);
        final String couponParam = BridgeUtils.getCouponParam(index);

        if (DisplayFormatUtil.isEmptyValue(idParam)) {
            getDialogManager().sendToastMessage("暂无数据");
            return;
        }

        FundInfo fundInfo = FundDatabase.getFundByCode(getHostActivity(), idParam);

        if (fundInfo != null && (fundInfo.isCanRengou() || fundInfo.isCanShengou())) {
            fund.setmFundCode(idParam);
            fund.setmFundName(nameParam);
            fund.setCoupon(couponParam);
            NavigationHelper.startFundActivity(getHostActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund);
        } else {
            showLoading();

            FundTradeHelper.getInstance(getHostActivity()).checkFundSaleStatus(idParam, new FundTradeHelper.ResultCallback() {
                @Override
                public void onResult(boolean availabe) {
                    HybridJsBridge.this.dismissLoading();

                    if (availabe) {
                        fund.setmFundCode(idParam);
                        fund.setmFundName(nameParam);
                        fund.setCoupon(couponParam);
                        NavigationHelper.startFundActivity(HybridJsBridge.this.getHostActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund);
                    } else {
                        HybridJsBridge.this.getDialogManager().sendWarningMessage("该基金暂停申购");
                    }
                }
            });
        }
    }

    /**
     * The progress dialog is shown only when the host extends BaseActivity; other hosts get no
     * indicator.
     */
    private void showLoading() {
        if (getHostActivity() instanceof BaseActivity) {
            ((BaseActivity) getHostActivity()).showProgressDialog("加载中");
        }
    }

    @Override
    public void dismissLoading() {
        if (getHostActivity() instanceof BaseActivity) {
            ((BaseActivity) getHostActivity()).closeProgressDialog();
        }
    }

    /**
     * Opens the purchase screen with the id and name from the URL, without any sale-status check.
     */
    public void gotoPurchase(String index) {
        EventLogger.logClick(this.getHostActivity(), "zhuantiming.jjcpsell");

        final Fund fund = new Fund();
        final String idParam = BridgeUtils.getIdParam(index);
        final String nameParam = BridgeUtils.getNameParam(index);
        fund.setmFundCode(idParam);
        fund.setmFundName(nameParam);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        NavigationHelper.startActivitySimple(getHostActivity(),
                "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", bundle);
    }

    /**
     * The cash-bag H5 setting wins; otherwise an empty id opens transfer-in and a non-empty id
     * opens recharge.
     */
    public void gotoCashTreasure(String cashtreasure) {
        EventLogger.logClick(this.getHostActivity(), "zhuantiming.jjcpsell");

        final Fund fund = new Fund();
        String id = BridgeUtils.getIdParam(cashtreasure);
        String name = BridgeUtils.getNameParam(cashtreasure);
        fund.setmFundCode(id);
        fund.setmFundName(name);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        bundle.putString("cashtreasure_gopage", "recharge");

        String targetActivity;
        if (FundGlobalConfigManager.getInstance().isCashBagH5(getHostActivity())) {
            targetActivity = "com.elveza.android.fund.cashpalm.FundCashTreasureActivity";
        } else if (DisplayFormatUtil.isEmptyValue(id)) {
            targetActivity = "com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity";
        } else {
            targetActivity = "com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity";
        }

        NavigationHelper.startActivitySimple(getHostActivity(), targetActivity, bundle);
    }

    /**
     * 1667 shows the share panel after checkLogin and 1668 passes msg.obj as text to
     * onMessageText; every message, including these, is also passed to callbackHelper.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 1667) {
            if (checkLogin()) {
                getShareManager().showDefaultOrSingle();
            }
        } else if (msg.what == 1668) {
            onMessageText(String.valueOf(msg.obj));
        }

        if (callbackHelper != null) {
            callbackHelper.handleMessage(msg);
        }
    }

    /**
     * Default null; parseAdInfo passes this to the share manager, so subclasses with a page should
     * override it.
     */
    protected WebView getWebView() {
        return null;
    }

    protected abstract void refreshView();

    @Override
    public abstract void loadUrl(String url);

    @Override
    public abstract void callWithGson(String callBack, com.google.gson.JsonObject gson);

    @Override
    public abstract void callWithJson(String callBack, JSONObject json);

    @Override
    public abstract void callWithJsonFlag(String callBack, JSONObject json, boolean flag);

    public abstract void setLoadingState(boolean loading);

    /**
     * Default returns no extras, and acceptResponse accepts every request.
     */
    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public boolean acceptResponse(final Request2 request) {
        return true;
    }

    @Override
    public abstract Activity getHostActivity();

    protected abstract void openPage(String url);

    public abstract void setLoginPending(boolean pending);

    @Override
    public void onJsNotify(String arg) {
    }

    /**
     * The default does nothing, so every executeJs call in this class has effect only in
     * subclasses that override it.
     */
    @Override
    public void executeJs(String script) {
    }

    @Override
    public void onMessageText(String text) {
    }

    public abstract Handler getHandler();

    protected abstract void openUrlPage(String arg);

    public abstract GTitleBar getTitleBar();

    protected abstract void openNativeUrl(String arg);

    public abstract FundTab getTabView();

    protected abstract void handleLink(String arg);

    public abstract ShareManager getShareManager();

    protected abstract void handleFundLink(String arg);

    public abstract FundTab.OnTabClickListener getTabClickListener();

    protected abstract void openRoutedPage(String arg);

    @Override
    public abstract DialogManager getDialogManager();

    protected abstract void handleAction(String arg);

    public abstract String getRedirectUrl();

    protected abstract void openPageByUrl(String arg);

    protected abstract void handleCallback(String arg);

    /**
     * Default no-op target of handleHeaderInfo; subclasses override it to act on header data.
     */
    protected void handleExtra(String arg) {
    }
}
