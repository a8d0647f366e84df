package com.elveza.android.fund.cashpalm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.ShareBean;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.cashpalm.util.SensitiveWordChecker;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.share.ThirdPartyShare;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.activity.CashTreasure.HTML5WebView;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageUtil;
import com.elveza.android.fund.util.LoginTokenHelper;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundSettings;
import com.elveza.android.fund.util.image.ImageStorage;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.share.QqShareListener;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.libdebug.DebugWindow;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

import org.json.JSONObject;

public class FundCashTreasureActivity extends HttpListenerActivity implements ThirdPartyShare, H5WebHelper.WebViewListener, MessageCallback, GoBackListener {

    /**
     * Posted by refreshTask when the first load has not finished in time; its dialog reloads the
     * page against the other domain.
     */
    public static final int MSG_RETRY = 3;
    /**
     * 活期宝的入口 URL
     */
    public static String ENTRY_URL = FundApiUrls.tradeAppUrl + "/app/index.html";
    /**
     * Log 的统一标签
     */
    public static final String TAG = FundCashTreasureActivity.class.getName();
    /**
     * 成功获取到服务器版本号的消息 ID
     */
    private static final int MSG_VERSION_LOADED = 1;
    /**
     * 加载超时的消息 ID
     */
    private static final int MSG_NETWORK_ERROR = 2;
    /**
     * 页面刷新超时时间
     */
    private static final long REFRESH_TIMEOUT_MS = 20 * 1000;
    /**
     * Filled only by the hqbShareApp action in shouldOverrideUrl; every share callback below reads
     * it without a null check, so they depend on that action having run.
     */
    private ShareBean shareBean;
    /**
     * Cached share image; the share action sets it to null so prepareShareBitmap redraws it for
     * the new ShareBean, and shareWithImage replaces it with a 300x300 version.
     */
    private Bitmap shareBitmap;
    /**
     * Holds the most recent load-failure or timeout dialog so the removeLoading action can dismiss
     * it once the page reports it has loaded.
     */
    private Dialog dialog;
    /**
     * Obtained with this activity as the MessageCallback, so messages sent from the HTTP callback
     * and from timer tasks are handled in obtainMsg.
     */
    private HandlerManager.MessageHandler handler;
    private boolean pageStatEnabled;
    @SuppressWarnings("unused")
    private String debugTrace;
    @SuppressWarnings("unused")
    private long startTime;
    RelativeLayout debugLayout;
    Button changeDomainButton;
    Button debugButton;
    TextView debugText;

    /**
     * The page signals native actions through these URLs; shouldOverrideUrl matches some with
     * equals, so they must arrive with no query, and others with startsWith because they carry
     * parameters.
     */
    private final String ACTION_BACK_TO_NATIVE = "action://backToNative";
    private final String ACTION_SUGGEST = "action://suggest";
    private final String ACTION_CHANGE_PASSWORD = "action://changePassword";
    private final String ACTION_HQB_SHARE_APP = "action://hqbShareApp";
    private final String ACTION_EXIT = "action://exit";
    private final String ACTION_BACK_TO_LOGIN = "action://backToLogin";
    private final String ACTION_GO_TO_FUND_DETAIL = "action://goToFundDetail";
    private final String ACTION_OPEN_WITH_PDF = "action://openWitNgoPdf";
    private final String ACTION_REMOVE_LOADING = "action://removeLoading";
    private final String ACTION_BACK_TO_HOME_MENU = "action://backToHomeMenu";
    private final String ACTION_BANKCARD = "action://bankcard";
    private final String ACTION_HQB_BUY_FUND = "action://hqbBuyFund";
    private final String ACTION_HQB_TIMER = "action://hqbTimer";
    /**
     * Read only once, while onCreate builds injectScript, so a change made after this activity is
     * created does not reach the page already running.
     */
    public static boolean huodongEnabled = false;
    /**
     * Replaced in onCreate by a fuller version with the server address, user-info text and app
     * version; it is loaded after the page URL, after every page finish and on removeLoading.
     */
    private String injectScript = "javascript:window.nativeFeatures={set_branch_bank:true,hqbBuyFund:true,transfer:true,huodong:true,supportHqbShareApp:true}";
    private final String ACTION_HUODONG = "action://huodong";
    private HTML5WebView webView;
    private String loginUrl;
    /**
     * PARAMS1 to PARAMS10 are filled in that order by fillUrlParams; everything after "#" is the
     * fragment that withoutParams strips before logging, since it holds the tokens.
     */
    private final String paramsTemplate = "#appType=ttjj&&phoneType=Android&&serverVersion=" + CommonUtils.getLibraryVersion() + "&&source=TianTianFundApp&&mobileKey=PARAMS1&&uToken=PARAMS2&&cToken=PARAMS3&&sdk=" +
            "PARAMS4&&customerNo=PARAMS5&&time=PARAMS6&&loginKey=PARAMS7&&userName=PARAMS8&&p0=PARAMS9&&goPage=PARAMS10";
    private final String urlTemplate = FundApiUrls.tradeAppIndexUrl + paramsTemplate;
    /**
     * Becomes PARAMS10 (goPage) in the login URL; onCreate may replace it from the intent before
     * the URL is built.
     */
    private String gopage = "index";

    /**
     * Both flags are read only by the exit action, which trims the back stack to one record before
     * leaving when either is set.
     */
    private boolean fromTradeMain = false;
    private boolean fromLoginTarget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On API 21 and above the status bar color is set through reflection; any failure is
        // swallowed and the default color stays.
        if (CommonUtils.getSdkInt() >= 21) {
            try {
                Window window = getWindow();

                Method method = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
                int statusBarColor = getResources().getColor(R.color.f_c6);
                method.invoke(window, statusBarColor);
            } catch (Exception e) {
            }

        }
        super.onCreate(savedInstanceState);
        // Page statistics are turned on only when the debug mode for this page is off.
        if (!FundSettings.isDebugHqb()) {
            pageStatEnabled = true;
        }

        handler = HandlerManager.getInstance().getMessageHandler(this);

        // The server address, the text from SensitiveWordChecker and the app version are pasted
        // between single quotes in the script, so the page reads them as string literals.
        injectScript = "javascript:window.nativeFeatures={set_branch_bank:true,hqbBuyFund:true,transfer:true,huodong:" +
                huodongEnabled + ",server:'" + ServerAddressManager.getInstance(this).getBaseAddress(getPreference()) + "',unCommomCharacter:'" + SensitiveWordChecker.checkUserInfo(this).getText() + "',supportHqbShareApp:true,appVersion:'" + CommonUtils.getAppVersionName(this) + "'}";

        // The web view is built before setContentView and its layout becomes the content, so the
        // findViewById calls in initView search that layout.
        webView = new HTML5WebView(this, false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setContentView(webView.getLayout());
        // A non-empty "cashtreasure_gopage" extra replaces the default page; if a Fund extra is
        // also present, its code and name are appended, e.g. "buy" with fund 000001 named X gives
        // "buy/000001/X". A Fund extra alone changes nothing.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (!DisplayFormatUtil.isEmptyValue(b.getString("cashtreasure_gopage"))) {
                gopage = b.getString("cashtreasure_gopage");
                if (b.getSerializable("fund") != null) {
                    Fund f = (Fund) getIntent().getSerializableExtra("fund");
                    gopage = gopage + "/" + f.getmFundCode() + "/" + f.getmFundName();
                }
            }

        }
        // Must run after gopage is resolved, because gopage is baked into loginUrl as PARAMS10.
        loadLoginUrl();
        FundLogger.debug("LoginURL>>>>>", withoutParams(loginUrl));
        fromTradeMain = getIntent().getBooleanExtra("fromTradeMain", false);
        fromLoginTarget = getIntent().getBooleanExtra("fromLoginTarget", false);
        // Runs after the web view exists, because it wires the web view's back button.
        initView();
        // The page itself is not loaded here; loading waits for the version reply, which reaches
        // obtainMsg as MSG_VERSION_LOADED.
        requestServerVersion();


        // "-" is the default from getServerVersion for "nothing stored", so the version label is
        // set only after an earlier launch has saved one, e.g. stored "3.2" shows "v3.2".
        if (!getServerVersion().equals("-"))
            webView.setHQBVersion("v" + getServerVersion());

        debugTrace = "进入页面：" + DisplayFormatUtil.formatCurrentTime(this, "yyyy/MM/dd HH:mm:ss") + "  ";

        startTime = System.currentTimeMillis();
        // Created last; onResume and onPause call into it, and both run after onCreate.
        hybridHelper = new H5WebHelper(webView).setWebViewListener(this).setDataHelper(this.fundDialogUtil);
    }

    private void loadLoginUrl() {
        // switchDomain flips the backup flag and then calls this method, so the same template is
        // filled against whichever base address the flag selects.
        String urlTemplate = FundSettings.isBackUpUrlChanged() ? (FundApiUrls.fundMobiAppIndexUrl + paramsTemplate)
                : (FundApiUrls.tradeAppIndexUrl + paramsTemplate);
            // Values match PARAMS1 to PARAMS10 by position: device id, uToken, cToken, SDK level,
            // customer number, time, loginKey "0", user name, p0 "1" and gopage; reordering this
            // array changes which field each value lands in.
            this.loginUrl = fillUrlParams(urlTemplate, new String[]{DeviceUtil.getDeviceId(this),
                    AccountManager.getInstance().getUser().getuToken(this), AccountManager.getInstance().getUser().getcToken(this),
                    String.valueOf(Build.VERSION.SDK_INT),
                    AccountManager.getInstance().getUser().getCustomerNo(this), TimeManager2.getDateTimeWithSeparators(), "0",
                    AccountManager.getInstance().getUser().getUserName(this), "1", gopage});
    }

    /**
     * 创建超时监控
     */
    private TimerTask createTimeoutTask() {
        // A fresh task is built on each call because a Java TimerTask can be scheduled only once.
        return new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        };
    }

    /**
     * 请求当前服务器版本
     */
    private void requestServerVersion() {
        // requestId 2356 is what httpCompleted uses to pick out this reply; the body is built by
        // TradeUrlUtil from an empty table.
        TextRequest request = new TextRequest(FundApiUrls.hqbCurrentVersionUrl);
        Hashtable<String, String> data = new Hashtable<String, String>();
        request.body = TradeUrlUtil.toQueryStringForContext(this, data);
        request.requestId = 2356;
        sendRequest(request);
    }

    private void configureWebSettings(HTML5WebView webView) {
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache, stored under the app's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    public void goInnerBack() {
        webView.loadUrl("javascript:nativeBack()");


        FundLogger.debug(">>>>>>>goinnerGoback", ">>>>>>>goinnerGoback");
    }

    private H5WebHelper hybridHelper;

    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs before the page is told it is visible again.
        AppStatusHelper.checkLoginAndRedirect(this);
        hybridHelper.notifyWebViewAppear();
    }


    /**
     * Returns the text between the first "(" and the last ")": "f(a,b)" gives "a,b", while "f()"
     * and "f" both give null.
     */
    protected String parseFunctionArguments(String functionText) {
        if (functionText.contains("(")) {
            String params = functionText.substring(functionText.indexOf("("), functionText.length());
            if (params.equals("()")) {
                return null;
            }
            return functionText.substring(functionText.indexOf("(") + 1, functionText.lastIndexOf(")"));
        } else {
            return null;
        }

    }


    /**
     * Hashtable does not accept null values, so a logged-out user gets empty uid and zone strings
     * and every key is always present.
     */
    protected Hashtable<String, String> buildRequestParams() {
        Hashtable<String, String> params = new Hashtable<>();

        params.put("appType", "ttjj");
        params.put("platid", "2");
        if (AccountManager.getInstance().hasLogined(this)) {
            params.put("uid", AccountManager.getInstance().getUser().getCustomerNo(this));
            params.put("zone", AccountManager.getInstance().getUser().getZone(this));
        } else {
            params.put("uid", "");
            params.put("zone", "");
        }
        params.put("isApp", "true");
        params.put("v", CommonUtils.getAppVersionName(this));
        params.put("showNavbar", "0");
        params.put("fromPlat", "1");
        return params;
    }


    private void openTradePurchase() {
        // setGoBack records this class on the back stack before the next screen starts, so going
        // back from it returns here; the same pattern is used for feedback, password, bank card
        // and timer screens.
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity");
        startActivity(intent);
    }

    private void openBankCardValidate(Map<String, String> paraMap) {
        // Only bankName is URL-decoded; the other three values are passed exactly as they appear
        // in the action URL.
        BankInfo newinfo = new BankInfo(paraMap.get("accountNo"), paraMap.get("bankCode"), DisplayFormatUtil.urlDecode(paraMap.get("bankName")), paraMap.get("bankCardNo"));

        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardValidateActivity");
        intent.putExtra(BankInfo.CLASSNAME, newinfo);


        // Request code 0 is matched in onActivityResult, where result code 1 reports success to
        // the page.
        startActivityForResult(intent, 0);
    }

    private Map<String, String> parseUrlParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String paramsUrl = url.substring(url.indexOf("?") + 1);
        String[] paramsArray = paramsUrl.split("&&");
        for (int i = 0; i < paramsArray.length; i++) {
            // The value is the text between the first and second "=", and the -1 limit keeps an
            // empty value: "bankName=" maps to "" instead of failing.
            map.put(paramsArray[i].split("=")[0], paramsArray[i].split("=", -1)[1]);
        }
        return map;
    }


    /**
     * 弹转出对话框
     */

    private void showPdfDialog() {
        // The close button has no listener, and the dialog cannot be cancelled with the back key.
        Dialog pdfDialog = fundDialogUtil.createDialog(getString(R.string.cashtrasuretitle),
                getString(R.string.cashtrasurecontent), "关闭", null);
        fundDialogUtil.showDialogNotCancelable(pdfDialog);
    }

    private void closeActivity() {
        ActivityBackStack.goBack(this);
    }

    private void goHomeMenu() {
        // Trims the back stack to one record before going back, as the exit action does when the
        // page was opened from the trade main or login flow.
        ActivityBackStack.resizeStack(1);
        ActivityBackStack.goBack(this);
    }

    private void openFeedback() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
        intent.putExtra("feedstyle", "2");
        startActivity(intent);
    }

    private void openModifyPassword() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.funduser.activity.FundModifyPasswordActivity");
        startActivity(intent);
    }

    private void showLoginExpired() {
        LoginTokenHelper.showExpiredDialog(this, fundDialogUtil,
                AccountManager.getInstance().getUser().getmLoginName(this),
                "登录状态已过期，请重新登录");
    }

    private void openFundDetail(String code, String name) {
        FundInfo fund = new FundInfo();
        fund.setCode(code);
        fund.setName(name);
        FundNavigator.FundDetailNavigator.startFundDetail(this, fund);
    }

    public void adjustWebViewHeight() {
        // Asks the page to pass its body height to window.ShareInterface.AdjustWebViewHeight.
        webView.loadUrl("javascript:window.ShareInterface.AdjustWebViewHeight(document.body.offsetHeight)");
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending timeout task from posting a dialog message after
        // the activity is gone.
        if (refreshTimer != null) refreshTimer.cancel();
        if (DeviceUtil.isSdkBelow(8)) {
            webView.clearWebView();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes the share panel if it is open and consumes the key; otherwise the page
        // is asked to go back and, once loading has finished, the key is consumed so the activity
        // stays; while still loading it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (navigationHelper.isShowing()) {
                navigationHelper.dismiss();
                FundLogger.debug(">>>>>>>>>>>内>>>", "gogogogo");

                return true;
            }
            goInnerBack();
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && webView.isLoadingFinished()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private ShareManager navigationHelper;

    @SuppressWarnings("unused")
    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        // requestId 2356 is the version reply from requestServerVersion; 28569 is passed to
        // ShareManager.
        if (response != null && response instanceof NetworkResponse) {
            NetworkResponse networkResponse = (NetworkResponse) response;
            if (networkResponse.requestId == 2356) {
                String result = networkResponse.content;

                FundLogger.debug("FundCashTreasure", result);
                // 解析请求结果
                // 只检查 success 字段
                // 版本号不应为 null
                String version = "";

                if (!DisplayFormatUtil.isEmptyValue(result)) {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Success")) {
                        JSONObject dataObject = object.optJSONObject("Data");
                        if (dataObject != null) {
                            version = dataObject.optString("CurrentVersion");
                            if (DisplayFormatUtil.isEmptyValue(version)) {
                                version = "";
                            }
                        }
                    }
                }
                FundLogger.debug("FundCashTreasure", "version:" + version);
                // MSG_VERSION_LOADED is posted even with an empty version, so obtainMsg still
                // loads the page.
                Message msg = handler.obtainMessage();
                msg.obj = version;
                msg.what = MSG_VERSION_LOADED;
                handler.sendMessage(msg);

                debugLog += currentTimeText() + "活期宝版本号:" + version + "\n";

            } else if (networkResponse.requestId == 28569) {
                try {
                    ShareManager.handleShareResponse(this, networkResponse.content, this.fundDialogUtil);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void exception(final Exception exception, HttpHandler httpHandler) {
        // Network errors are reported off the main thread, and dialogs must be created on the UI
        // thread.
        runOnUiThread(new Runnable() {

            public void run() {
                showLoadFailedDialog(exception.getMessage());
            }
        });
    }

    /**
     * 显示无法成功加载对话框
     *
     * @param msg 用于展示的消息内容
     */
    public void showLoadFailedDialog(String msg) {
        // The error text is shown in brackets after the notice; confirming closes this activity.
        dialog = fundDialogUtil.createDialog("温馨提示", "网络不给力，请稍后重试["
                + msg + "]", "确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                ActivityBackStack.goBack(FundCashTreasureActivity.this);
                dialog.dismiss();
            }
        });
        fundDialogUtil.showDialogNotCancelable(dialog);
    }

    private void switchDomain() {
        if (FundSettings.isDebugHqb()) {
            // In debug mode the log is replaced here rather than appended, so it restarts at each
            // domain switch.
            debugLog = currentTimeText() + "切换备用地址\n";
            debugText.setText(debugLog);
        }

        // Each call toggles between the main and backup base addresses, then rebuilds loginUrl
        // from the newly selected one.
        if (FundSettings.isBackUpUrlChanged()) {
            FundSettings.setBackUpUrlChanged(false);
        } else {
            FundSettings.setBackUpUrlChanged(true);
        }
        loadLoginUrl();
    }

    /**
     * One instance per activity, scheduled in obtainMsg after the first load; it posts MSG_RETRY
     * when it fires.
     */
    private TimerTask refreshTask = new TimerTask() {
        public void run() {
            handler.sendEmptyMessage(MSG_RETRY);
        }
    };

    /**
     * Returns true only when a version was stored before and differs: stored "1.2" with new "1.3"
     * gives true, stored "-" gives false; the new value is saved in both cases.
     */
    private boolean checkVersionChanged(String newVersion) {
        String oldVersion = getServerVersion();
        FundLogger.debug("cashTreasure", "old:" + oldVersion + " new:" + newVersion);
        if (!oldVersion.equals("-") && !oldVersion.equals(newVersion)) {
            saveServerVersion(newVersion);
            return true;
        }
        saveServerVersion(newVersion);
        return false;
    }

    private void saveServerVersion(String version) {
        SharedPreferences preferences = getSharedPreferences("eastmoney", Activity.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk before the next getServerVersion
        // call.
        preferences.edit().putString("ServVer", version).commit();
    }

    private String getServerVersion() {
        SharedPreferences preferences = getSharedPreferences("eastmoney", Activity.MODE_PRIVATE);
        return preferences.getString("ServVer", "-");
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void initView() {

        // The share panel is created here; shouldOverrideUrl and onKeyDown call into it later.
        navigationHelper = new ShareManager(this);
        navigationHelper.showDefaultShare();

        webView.getBackButton().setOnClickListener(clickListener);

        // The debug views are looked up only in debug mode, so they stay null otherwise; every
        // later write to debugText is guarded by the same check.
        if (FundSettings.isDebugHqb()) {
            debugLayout = (RelativeLayout) findViewById(R.id.ll_debug);
            debugText = (TextView) findViewById(R.id.tv_debug);
            changeDomainButton = (Button) findViewById(R.id.btn_changedomain);
            changeDomainButton.setOnClickListener(clickListener);
            debugButton = (Button) findViewById(R.id.btn_debug);
            debugButton.setOnClickListener(clickListener);
            debugLayout.setVisibility(View.VISIBLE);
        }
    }

    String debugLog = "";

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Change-domain reloads against the other address, the debug button turns debug mode
            // off and hides the panel, and the back view leaves.
            if (v.getId() == R.id.btn_changedomain) {
                reloadWithTimeout();

            } else if (v.getId() == R.id.btn_debug) {
                FundSettings.setDebugHqb(false);
                debugLayout.setVisibility(View.GONE);
            } else if (v.getId() == R.id.tv_back) {

                ActivityBackStack.goBack(FundCashTreasureActivity.this);
            }

        }
    };


    /**
     * Replaced by a new Timer whenever a reload is armed, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer refreshTimer = new Timer();

    private void reloadWithTimeout() {
        // The domain switch comes first so that loginUrl already points at the other base address
        // when it is loaded.
        switchDomain();
        if (FundSettings.isDebugHqb()) {

            debugLog += currentTimeText() + "加载活期宝(60秒后超时):" + loginUrl + "\n";
            debugText.setText(debugLog);
        }
        FundSettings.setHqbClearCash(true);
        loadCurrentUrl();
        // The script is queued right after the URL, and onPageFinished2 injects it again once the
        // page has loaded.
        webView.loadUrl(injectScript);
        if (refreshTimer != null) refreshTimer.cancel();
        refreshTimer = new Timer();
        // The reload timeout posts MSG_NETWORK_ERROR, whose dialog leaves the page, whereas the
        // first load's timeout posts MSG_RETRY.
        refreshTimer.schedule(createTimeoutTask(), REFRESH_TIMEOUT_MS);
    }

    @Override
    public boolean shareToWeChat(IWXAPI api) {
        prepareShareBitmap();

        // Differs from authorizeWeChat only in the boolean passed after the share text; the share
        // URL is URL-decoded first.
        WeChatShareHelper.shareWebpage(this, api, DisplayFormatUtil.urlDecode(shareBean.getShareUrl()),
                shareBean.getShareTitle(), shareBean.getShareScript(), true, shareBitmap, false);

        return true;
    }

    private void prepareShareBitmap() {
        // The image is redrawn only when none is cached or it has been recycled, so repeated
        // shares of the same ShareBean reuse it.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            Bitmap backgroundBitmap = ImageUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.hqb_share_bg));
            // Draws the date, the qrnh value with "%" appended (e.g. "2.35" becomes "2.35%") and
            // the beishu value onto the background, using the small and big text sizes.
            Bitmap startBitmap = ImageUtil.drawTextAtBitmap(backgroundBitmap, new String[]{
                            shareBean.getDate(), shareBean.getQrnhValue() + "%", shareBean.getBeiShuValue()},
                    new float[]{getResources().getDimension(R.dimen.hqb_share_textsize_small),
                            getResources().getDimension(R.dimen.hqb_share_textsize_big)});
            shareBitmap = Bitmap.createScaledBitmap(startBitmap, 150, 150, true);
            // The full-size drawing is recycled once the 150x150 copy exists, so only the scaled
            // image is kept.
            startBitmap.recycle();
        }
    }

    @Override
    public boolean authorizeWeChat(IWXAPI api) {
        prepareShareBitmap();

        WeChatShareHelper.shareWebpage(this, api, DisplayFormatUtil.urlDecode(shareBean.getShareUrl()),
                shareBean.getShareTitle(), shareBean.getShareScript(), false, shareBitmap, false);

        return true;
    }


    @Override
    public boolean isWeiboBound() {
        // Despite the name, this performs the image share and always returns true.
        shareWithImage();
        return true;
    }

    public void shareWithImage() {

        String shareContent = shareBean.getShareScript();
        String shareUrl = shareBean.getShareUrl();
        Bitmap startBitmap = ImageUtil.drawable2Bitmap(getResources().getDrawable(com.elveza.android.fund.base.R.drawable.hqb_share_bg));
        startBitmap = ImageUtil.drawTextAtBitmap(startBitmap, new String[]{shareBean.getDate(), shareBean.getQrnhValue() + "%", shareBean.getBeiShuValue()},
                new float[]{getResources().getDimension(com.elveza.android.fund.base.R.dimen.hqb_share_textsize_small), getResources().getDimension(com.elveza.android.fund.base.R.dimen.hqb_share_textsize_big)});
        // This 300x300 image overwrites shareBitmap, so a later prepareShareBitmap call reuses it
        // instead of drawing the 150x150 one.
        startBitmap = Bitmap.createScaledBitmap(startBitmap, 300, 300, true);
        shareBitmap = startBitmap;
        startBitmap = null;

        // The share text is the script with the share URL appended directly after it.
        navigationHelper.getWeiboHelper().shareTextWithImage(shareContent + shareUrl, shareBitmap);
    }

    @Override
    public void onShareSuccess() {
        fundDialogUtil.showToast("分享成功");
        // The page is told about the share through its shareSuccess function after the toast.
        webView.loadUrl("javascript:shareSuccess()");

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isWeChatBound() {
        return false;
    }

    @Override
    public String getUserName2() {
        // Returns the share URL of the current ShareBean.
        return shareBean.getShareUrl();
    }

    @Override
    public boolean isQqBound() {
        // Opens the SMS composer with title, script and URL joined with no separators; always
        // returns true.
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.putExtra("sms_body", shareBean.getShareTitle() + shareBean.getShareScript() + shareBean.getShareUrl());
        it.setType("vnd.android-dir/mms-sms");
        startActivity(it);
        return true;
    }

    @Override
    public boolean isTencentBound() {
        // Offers a chooser for plain-text sending, with the title as subject and title, script and
        // URL as the body.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBean.getShareTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.getShareTitle() + shareBean.getShareScript() + shareBean.getShareUrl());
        startActivity(Intent.createChooser(intent, "mail sending"));
        return true;
    }

    @Override
    public boolean shareToQq(Tencent mTencent) {
        prepareShareBitmap();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title",
                shareBean.getShareTitle());// 标题
        params.putString("summary",
                shareBean.getShareScript());// 摘要
        String url = null;
        try {
            // UTF-8 is always supported, so the catch only covers the checked exception and url is
            // the decoded share URL.
            url = URLDecoder.decode(shareBean.getShareUrl(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.putString("targetUrl", url);// 内容地址
        ArrayList<String> imageUrls = new ArrayList<String>();
        // Qzone receives the image as a list holding the path ImageStorage returns for the saved
        // bitmap.
        imageUrls.add(ImageStorage.saveBitmap(this, shareBitmap, "hqb.jpg"));
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, new QqShareListener());


        return true;
    }

    @Override
    public boolean authorizeQq(Tencent mTencent) {
        prepareShareBitmap();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title",
                shareBean.getShareTitle());// 标题
        params.putString("summary",
                shareBean.getShareScript());// 摘要
        String url = null;
        try {
            url = URLDecoder.decode(shareBean.getShareUrl(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.putString("targetUrl", url);// 内容地址
        String image = ImageStorage.saveBitmap(this, shareBitmap, "hqb.jpg");
        // QQ receives the saved image as a single local path, together with the app name.
        params.putString("imageLocalUrl", image);

        params.putString("appName", getResources().getString(R.string.fund_app_name));

        mTencent.shareToQQ(this, params, new QqShareListener());
        return true;
    }

    private void logDebug(String msg) {
        FundLogger.error(TAG, msg);
    }

    // Drops the fragment, which carries the user's tokens, before a URL is logged.
    private String withoutParams(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('#');
        return index < 0 ? url : url.substring(0, index);
    }

    @Override
    public void onTitleBarAttached(GTitleBar gTitleBar) {

    }

    public void onStartEvent() {

    }

    public void onEndEvent() {

    }

    @Override
    public void setGoBack() {
        Bundle mGoBackBundle = new Bundle();
        // The "back2" record names this class so ActivityBackStack can return here from the screen
        // being opened.
        mGoBackBundle.putString("back2",
                this.getClass().getName());
        ActivityBackStack.pushRecord(mGoBackBundle);
    }

    public boolean isCustomMode() {
        return false;
    }

    private String fillUrlParams(String url, String[] params) {
        if (params != null) {
            int i = 0;
            for (String param : params) {
                // Order matters: replaceFirst("PARAMS1") hits mobileKey's placeholder, which comes
                // before goPage's PARAMS10, so PARAMS10 stays intact until the tenth pass;
                // quoteReplacement keeps a "$" or "\" in a token from being read as a group
                // reference.
                url = url.replaceFirst("PARAMS" + ++i, Matcher.quoteReplacement(param));
            }
        }
        logDebug(withoutParams(url));
        return url;
    }


    public void toNeedFake() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the bank card check, and result code 1 tells the page through
        // action_callback_bankcard(true); for request 1 the returned "callback" name is called
        // with no arguments, e.g. "refresh" runs "javascript:refresh()".
        if (requestCode == 0) {
            if (resultCode == 1) {
                webView.loadUrl("javascript:action_callback_bankcard(true)");
            }
        } else if (requestCode == 1) {
            if(data != null && data.getStringExtra("callback") != null)
            callJavascript(data.getStringExtra("callback") + "()");
        }
    }

    public void callJavascript(String Javascript) {
        Javascript = "javascript:" + Javascript;

        webView.loadUrl(Javascript);
    }

    @Override
    public void onResultCode(int resultCode) {
    }

    @Override
    public void obtainMsg(Message msg) {
        if (msg.what == MSG_VERSION_LOADED) {

            // A changed server version clears the web view before the new load, so pages from the
            // previous version are not shown.
            if (checkVersionChanged(String.valueOf(msg.obj))) {
                webView.clearWebView();
                if (FundSettings.isDebugHqb()) {
                    debugLog = debugLog + currentTimeText() + "版本号升级，清除缓存\n";
                    debugText.setText(debugLog);
                }
            }
            if (FundSettings.isDebugHqb()) {
                debugLog += currentTimeText() + "加载活期宝(60秒后超时):" + loginUrl + "\n";
                debugText.setText(debugLog);
            }
            loadCurrentUrl();
            webView.loadUrl(injectScript);
            FundLogger.debug("LoadUrl---->" + withoutParams(loginUrl));
            // Arms refreshTask on the timer created with the activity; removeLoading cancels it
            // once the page reports it has loaded.
            refreshTimer.schedule(refreshTask, REFRESH_TIMEOUT_MS);

            debugTrace = debugTrace + "版本号获取完毕:" + DisplayFormatUtil.formatCurrentTime(this, "yyyy/MM/dd HH:mm:ss") + "  ";

        } else if (msg.what == MSG_NETWORK_ERROR) {
            dialog = fundDialogUtil.createDialog("温馨提示", "网络不给力，请稍后重试", "确认", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Confirming toggles the domain so the next launch tries the other address,
                    // then leaves and clears the web view.
                    switchDomain();
                    ActivityBackStack.goBack(FundCashTreasureActivity.this);
                    webView.clearWebView();
                    dialog.dismiss();
                }
            });
            fundDialogUtil.showDialogNotCancelable(dialog);
        } else if (msg.what == MSG_RETRY) {

            dialog = fundDialogUtil.createDialog("温馨提示", "网络不给力，点击确认重试", "确认", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // reloadWithTimeout already replaces the timer and arms a timeout, and the
                    // lines after it do the same again before the dialog closes.
                    reloadWithTimeout();

                    if (refreshTimer != null) refreshTimer.cancel();
                    refreshTimer = new Timer();
                    refreshTimer.schedule(createTimeoutTask(), REFRESH_TIMEOUT_MS);
                    dialog.dismiss();
                }
            });
            fundDialogUtil.showDialogNotCancelable(dialog);
        }
    }


    private String currentTimeText() {
        GregorianCalendar calendar = new GregorianCalendar();
        // Fields are not zero-padded, so 09:05:07 becomes "9:5:7 " with a trailing space for the
        // log text that follows.
        String time = calendar.get(GregorianCalendar.HOUR_OF_DAY) + ":" + calendar.get(GregorianCalendar.MINUTE) + ":" + calendar.get(GregorianCalendar.SECOND) + " ";
        return time;
    }

    protected void logShortLink(String key) {
        EventLogger.logClick(AppContextHolder.getContext(), "shortlink." + getCurrentUrl() + "|" + key);
    }

    @Override
    public String getCurrentUrl() {
        return "hqb";
    }

    @Override
    protected void onPause() {
        super.onPause();
        hybridHelper.notifyWebViewDisappear();
    }

    @Override
    public void onPageFinished2(WebView view, String url) {
        // Each page load gets a fresh window object, so the nativeFeatures script must be injected
        // again after every finish.
        this.webView.loadUrl(injectScript);
    }

    @Override
    public void onProgressChanged2(WebView view, int i) {
    }

    @Override
    public void onReceivedTitle2(WebView view, String title) {
    }

    @Override
    public void onPageStarted2(WebView view, String s, Bitmap favicon) {
    }

    @Override
    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        FundLogger.debug("description:" + description + " errorCode:" + errorCode + " failingUrl:" + failingUrl);
        // The dialog shows the WebView's description, and confirming it leaves this activity.
        showLoadFailedDialog(description);
    }

    private void loadCurrentUrl() {
        FundLogger.debug("loadurl--------->" + withoutParams(loginUrl));
        webView.loadUrl(loginUrl);
    }


    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String requestedUrl)
    {
        FundLogger.verbose("新加载的URl..........", requestedUrl);
        DebugWindow.addLog("h5", requestedUrl);
        //返回本地
        if (requestedUrl.equals(ACTION_BACK_TO_NATIVE)) {
            logShortLink(ACTION_BACK_TO_NATIVE);
            EventLogger.logClick(this, "hqb.nav.return");
            closeActivity();
            return true;
        }
        if (requestedUrl.equals(ACTION_SUGGEST)) {
            logShortLink(ACTION_SUGGEST);
            openFeedback();
            return true;
        }
        if (requestedUrl.equals(ACTION_CHANGE_PASSWORD)) {
            logShortLink(ACTION_CHANGE_PASSWORD);
            openModifyPassword();


            return true;
        }
        if (requestedUrl.equals(ACTION_EXIT)) {
            logShortLink(ACTION_EXIT);
            AccountManager.logoutAccount(this, true, true);
            // After logout the stack is trimmed to one record when the page came from the trade
            // main or login flow, then this activity goes back.
            if (fromTradeMain || fromLoginTarget) ActivityBackStack.resizeStack(1);
            ActivityBackStack.goBack(this);
            return true;
        }
        //掉登录
        if (requestedUrl.equals(ACTION_BACK_TO_LOGIN)) {
            logShortLink(ACTION_BACK_TO_LOGIN);
            showLoginExpired();
            return true;
        }
        if (requestedUrl.startsWith(ACTION_GO_TO_FUND_DETAIL)) {
            logShortLink(ACTION_GO_TO_FUND_DETAIL);
            String code = requestedUrl.substring(requestedUrl.indexOf("=") + 1, requestedUrl.indexOf("=") + 7);

            String name = requestedUrl.substring(requestedUrl.lastIndexOf("=") + 1);
            try {
                // Re-decoding the ASCII bytes as UTF-8 leaves ASCII digits unchanged; any
                // non-ASCII character was already turned into "?" by the US-ASCII encoding.
                code = new String(code.getBytes("US-ASCII"),"UTF-8");
                name = DisplayFormatUtil.urlDecode(name);
                FundLogger.debug(">>>>>>>>>>>code", code);
                FundLogger.debug(">>>>>>>>>>>name", name);

                openFundDetail(code, name);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return true;
            }
            return true;
        }
        if (requestedUrl.equals(ACTION_OPEN_WITH_PDF)) {
            logShortLink(ACTION_OPEN_WITH_PDF);
            showPdfDialog();
            return true;
        }
        if (requestedUrl.equals(ACTION_REMOVE_LOADING)) {

            logShortLink(ACTION_REMOVE_LOADING);
            try{
                // Dismisses any failure or timeout dialog still showing, because the page has now
                // loaded.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }catch (Exception e){

            }

            // Cancelling stops the timeout; finishLoading marks the web view as loaded, which is
            // what onKeyDown checks before consuming back.
            refreshTimer.cancel();
            webView.finishLoading();
            webView.loadUrl(injectScript);

            debugTrace += "加载完成：" + DisplayFormatUtil.formatCurrentTime(this, "yyyy/MM/dd HH:mm:ss");
            long end = System.currentTimeMillis();
            long startMillis = startTime;
            FundLogger.debug(injectScript);
            return true;
        }
        if (requestedUrl.equals(ACTION_BACK_TO_HOME_MENU)) {
            logShortLink(ACTION_BACK_TO_HOME_MENU);
            goHomeMenu();
            return true;
        }

        if (requestedUrl.startsWith(ACTION_BANKCARD)) {
            logShortLink(ACTION_BANKCARD);
            openBankCardValidate(parseUrlParams(requestedUrl));
            return true;
        }

        if (requestedUrl.equals(ACTION_HQB_BUY_FUND)) {
            logShortLink(ACTION_HQB_BUY_FUND);
            EventLogger.logClick(this, "hqb.trade.buy");
            openTradePurchase();
            return true;
        }

        // Requests with this prefix are consumed with no native action.
        if (requestedUrl.startsWith(ACTION_HUODONG)) {
            return true;
        }

        if (requestedUrl.startsWith(ACTION_HQB_SHARE_APP)) {
            logShortLink(ACTION_HQB_SHARE_APP);

            EventLogger.logClick(this, "hqb.nav.share");
            // The panel is shown before the bean is filled; the bean and image are reset so shares
            // use only this request's values.
            navigationHelper.show();
            shareBean = new ShareBean();
            shareBitmap = null;

            int urlStart = requestedUrl.indexOf("http:");
            if (urlStart < 0) urlStart = requestedUrl.indexOf("https:");
            String url = requestedUrl.substring(urlStart, requestedUrl.indexOf("&shareTitle"));

            shareBean.setShareUrl(url);
            shareBean.setDate(DisplayFormatUtil.urlDecode(url.substring(url.indexOf("date=")+5,url.indexOf("&qrnh="))));
            shareBean.setQrnhValue(url.substring(url.indexOf("&qrnh=")+6,url.indexOf("&beishu=")));
            shareBean.setBeiShuValue(url.substring(url.indexOf("&beishu=")+8));


            shareBean.setShareTitle(DisplayFormatUtil.urlDecode(requestedUrl.substring(requestedUrl.indexOf("&shareTitle=") + 12, requestedUrl.indexOf("&shareScript="))));

            shareBean.setShareScript(DisplayFormatUtil.urlDecode(requestedUrl.substring(requestedUrl.lastIndexOf("&shareScript=") + 13).trim()));

            return true;
        }
        // Opens another screen by class name, after recording this activity on the back stack.
        if (requestedUrl.startsWith(ACTION_HQB_TIMER)) {
            logShortLink(ACTION_HQB_TIMER);
            setGoBack();
            Intent intent = new Intent();

            intent.setClassName(this, "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
            startActivity(intent);


            return true;

        }
        return false;

    }

    /**
     * Has no effect here; back handling runs through onKeyDown and goInnerBack.
     */
    public void onActivityBackPressed(WebView view, String s) {

    }
}
