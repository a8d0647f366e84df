/*
 * Shows a promotional web page in a ProgressWebView and turns clicks on special pseudo-URLs from
 * that page into native actions such as purchase and detail screens, login or gesture-lock checks,
 * sharing, dialing and update checks. onCreate reads the AdBean and the mode flags from the
 * intent, builds the title bar, WebView and share popup, and then picks the start URL from those
 * flags and the login state. The WebViewClient routes each intercepted URL and records it in
 * lastUrl, so onActivityResult can resume a purchase once the gesture screen returns. Most routes
 * call setGoBack before leaving so that ActivityBackStack can come back here. Back handling
 * depends on isCommonNet, isStartAd, isWorldCup and the page load outcome.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundPurchaseNextActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedHomeActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowPurchaseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmHomeActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmPurchaseChooseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPurchaseActivity;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.fundmore.adapter.ShareGridAdapter;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.data.manager.SpecialFundManager;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.ProgressWebView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.update.UpdateManager;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.NoticeUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.text.TextUtils;
import com.elveza.android.fund.weibo.ShareSinaWeiboActivity;
import com.elveza.android.fund.weibo.ShareTXWeiboActivity;
import com.elveza.android.fund.wxapi.WXEntryActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.weixin.WeixinUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

public class AdActivity extends HttpListenerActivity implements RightSecondButtonClickable {

    /**
     * Serves two roles in gotoIndexPalmPurchase: it is the "to" target handed to the gesture
     * screen and the boolean extra key handed to the login screen.
     */
    public static final String INDEX_PURCHASE_KEY = "index_purchase_key";
    /**
     * Static, so every instance and the anonymous handlers share it. Only getIntentData assigns
     * it, and only when the intent carries "adBean", so a later launch without that extra keeps
     * the previous bean.
     */
    private static AdBean adbean;
    /**
     * These prefixes are never loaded as pages. shouldOverrideUrlLoading matches them with
     * startsWith and opens native screens instead.
     */
    private static String HqbDetail = "http://ttjj-hqb-buy";
    private static String DqbDetail = "http://ttjj-dqb-buy";
    private static String NormalDetail = "http://ttjj-normal-buy";
    private static String FundDetail = "http://ttjj-funddetail";
    /**
     * Compared against String.valueOf(adbean.getType()), so a type of 10 switches on the world-cup
     * flow.
     */
    private static String WorldCupTag = "10";
    private static String FundDownLoad = "http://ttjj-download-apk";
    /**
     * Static and replaced in getIntentData by adbean.getWebShareUrl(). Callers append the user's
     * UID, "&name=" and the nickname, so the value must end where an id parameter is expected, as
     * this default's "?id=" does.
     */
    private static String secondURL = "http://fundact.example/app2/html/share.html?id=";
    private static String CALLTEL = "http://ttjj-call-phone";
    private static String OPEN_ACCOUNT = "http://ttjj-openaccount";
    private static String ZSB_HOME = "http://ttjj-zsb-home";
    private static String ZSB_BUY_LIST = "http://ttjj-zsb-fundlist/";
    private static String ZSB_FUND_OPERATION = "http://ttjj-zsb-fundoper";
    private static String ADD_FUNDTHROW = "http://ttjj-scheduled-oper";
    /**
     * GO_BACK, SECOND_URL_TAG, HQB_FIRST_LOGIN and DQB_FIRST_LOGIN are matched with equals, so the
     * trailing slash must match exactly. SHARE_FRIENDS is matched with startsWith, so it may carry
     * a query string.
     */
    private final String GO_BACK = "http://fundact.example/app2/html/";
    private final String SECOND_URL_TAG = "http://ttjj-huodong-weixin-index/";
    private final String HQB_FIRST_LOGIN = "http://ttjj-huodong-hqb/";
    private final String DQB_FIRST_LOGIN = "http://ttjj-huodong-dqb/";
    private final String SHARE_FRIENDS = "http://ttjj-huodong-weixin-share/";
    /**
     * Same text as the "startad" extra name read in getIntentData.
     */
    public static final String START_AD = "startad";
    /**
     * Holds the query part, starting at "?", of the last share URL. The non-world-cup share paths
     * append it to adbean.getWxUrl. It stays empty until such a URL arrives.
     */
    private String trimStr = "";
    private IWXAPI api;
    /**
     * Both flags are set once in getIntentData, before initView reads them.
     */
    private boolean isCommonNet;
    private boolean isWorldCup;
    private boolean isStartAd;
    /**
     * Set by onReceivedError and onPageFinished. onKeyDown lets the page handle back only when
     * isFinish is true and isLoadFail is false.
     */
    private boolean isLoadFail;
    private boolean isFinish;
    /**
     * Set by worldCupShareSuccess and worldCupShareFail. Once it is true, back leaves the activity
     * instead of stepping through web history.
     */
    private boolean shareSuccess;
    /**
     * Refreshed on every onResume and used in all gesture-lock checks below.
     */
    private boolean mGestureOvertime;

    /**
     * Each request code tells onActivityResult which flow to resume. QUEST_CODE reloads the share
     * page; the other three re-run the cash, fixed or normal purchase from lastUrl.
     */
    private final int QUEST_CODE = 170;
    private final int adHqbQuestCode = 568;
    private final int adDqbQuestCode = 590;
    private final int adNormLQuestCode = 599;

    /**
     * Created in initSharePop and shown either by a SHARE_FRIENDS URL or by the title bar's right
     * second button.
     */
    private PopupWindow mPopupWindow;

    /**
     * Dimming overlay. It is made visible together with the popup and hidden in the popup's
     * onDismiss.
     */
    private View halfTranView;
    private GTitleBar mTitleBar;
    private ProgressWebView webView;
    private String md5Id;
    private static final int PRIZE_ALERT = 66;
    private static final int COMMON_ALERT = 668;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * dialogs and toasts run there. The message data always carries "information"; PRIZE_ALERT
     * messages also carry "btntxt" and, optionally, "hasAlertUrl3".
     */
    private final Handler alertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String message = bundle.getString("information");
            switch (msg.what) {
                case PRIZE_ALERT:
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdActivity.this);
                        // Html.fromHtml renders markup from the server message.
                        // setCancelable(false) forces the user to press the button.
                        builder.setMessage(Html.fromHtml(message))
                                .setCancelable(false)
                                .setPositiveButton(bundle.getString("btntxt"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // The lottery page is loaded only for beans of type "1"
                                        // and only when the server supplied its own button text,
                                        // which is what sets hasAlertUrl3.
                                        if (String.valueOf(adbean.getType()).equals("1")) {
                                            if (bundle.getBoolean("hasAlertUrl3")) {
                                                webView.loadUrl(adbean.getLotteryUrl() + FundApp.mUser.getUID() + "&name=" + FundApp.mUser.getNickName());
                                            }
                                        }
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case COMMON_ALERT:
                    Toast.makeText(AdActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * getIntentData must run before initView, because initView reads adbean's title and the mode
     * flags. init registers the WX API first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_layout);
        getIntentData();
        init();
        initView();
        // World-cup start URL, for example on a 1080x1920 screen: adbean.getUrl() + md5Id +
        // "&random=" + a random long + "&screen=1080*1920". md5Id is the MD5 of a fixed prefix
        // plus the device id, followed by the raw device id.
        if (isWorldCup) {
            String uid = DeviceUtil.getDeviceId(this);
            String frontId = "MD5_SALT_PLACEHOLDER" + uid;
            md5Id = MD5.toMD5(frontId) + uid;
            String wholeUrl = adbean.getUrl() + md5Id + "&random=" + new Random().nextLong() + "&screen=" + FundApp.WIDTH + "*" + FundApp.HEIGHT;

            webView.loadUrl(wholeUrl);
        } else {
            // In the plain ad mode, logged-in users open the share page with their UID and
            // nickname, and everyone else opens the bean's URL.
            if (!isCommonNet && !isStartAd) {
                if (LoginActivity.bHasLogined) {
                    webView.loadUrl(secondURL + FundApp.mUser.getUID() + "&name=" + FundApp.mUser.getNickName());
                } else {
                    webView.loadUrl(adbean.getUrl());
                }
            } else {
                webView.loadUrl(adbean.getUrl());
            }
        }

    }

    private void init() {
        // initSharePop later creates and registers the WX API again with the same app id, and that
        // replaces this instance.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * Closes the progress indicator first and then handles only flag 28569, the request type that
     * sendQuest sets. Other flags and responses that are not NetworkResponse are ignored.
     */
    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {
        NetworkResponse response;
        int iRequestID;
        this.closeProgress();

        if (resp != null && resp instanceof NetworkResponse) {
            response = (NetworkResponse) resp;
            iRequestID = response.flags;

            switch (iRequestID) {
                case 28569: {
                    JSONObject jsonObject = new JSONObject(response.content);
                    // getString throws JSONException when "result" or "information" is missing.
                    // Because this method declares throws Exception, that exception propagates to
                    // the caller.
                    if (jsonObject.getString("result").equals("1")) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("information", jsonObject.getString("information"));
                        // optString returns "" for a missing key, so a response without "button"
                        // falls back to the default close label and hasAlertUrl3 stays unset.
                        String btnTxt = jsonObject.optString("button");
                        if (btnTxt == null || btnTxt.equals("")) {
                            bundle.putString("btntxt", "关闭");
                        } else {
                            bundle.putBoolean("hasAlertUrl3", true);
                            bundle.putString("btntxt", btnTxt);
                        }

                        msg.setData(bundle);
                        msg.what = PRIZE_ALERT;
                        alertHandler.sendMessage(msg);
                        // The page is reloaded immediately after the dialog message is queued,
                        // before the user responds to it.
                        webView.reload();

                    } else {
                        Message msg = new Message();
                        msg.what = COMMON_ALERT;
                        Bundle bundle = new Bundle();
                        bundle.putString("information", jsonObject.getString("information"));
                        msg.setData(bundle);
                        alertHandler.sendMessage(msg);
                    }
                }
                break;
            }
        }
    }

    /**
     * Sets up the title bar from the bean's title and wires the left button. It then finds the
     * WebView and fetches the preferences that the gesture checks read, and finally configures the
     * WebView and the share popup.
     */
    @Override
    protected void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar_ad);
        TitleBarHelper.setup(this, mTitleBar, 99, adbean.getTitle());
        mTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button goes to the home screen for a start ad. After a share it pops
                // the back stack. Otherwise it steps back through web history until there is none
                // left.
                if (isStartAd) {
                    redirectTo();
                } else {
                    if (shareSuccess) {
                        ActivityBackStack.goBack(AdActivity.this);
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            ActivityBackStack.goBack(AdActivity.this);
                        }
                    }

                }

            }
        });
        // The title bar is forced visible only in these two modes; in other modes it keeps its
        // layout visibility.
        if (isWorldCup || isStartAd) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        // Common-net and start-ad pages get no share button.
        if (isCommonNet || isStartAd) {
            mTitleBar.getRightSecondButton().setVisibility(View.GONE);
        }
        halfTranView = findViewById(R.id.half_transview);
        webView = (ProgressWebView) findViewById(R.id.activity_adlayout_webview);
        // pf must be set before any URL is intercepted, because every gesture-lock check reads the
        // per-UID "lock_pwd" entry from it.
        pf = getPreference();

        initWebView();
        initSharePop();
    }

    /**
     * Builds a four-column share grid inside a bottom popup. Positions 0 and 1 share through the
     * WX API with the last flag true and false respectively, and positions 2 and 3 start the two
     * Weibo share activities.
     */
    private void initSharePop() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        View view = getLayoutInflater().inflate(R.layout.info_share_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.share_grid);
        gridView.setNumColumns(4);
        String[] shareTitle = new String[]{"\u670b\u53cb\u5708", "\u5fae\u4fe1",
                "\u65b0\u6d6a\u5fae\u535a", "\u817e\u8baf\u5fae\u535a"};
        int[] picIds = new int[]{R.drawable.share_weixin_friend_selecter, R.drawable.share_weixin_chat_selecter,
                R.drawable.share_sina_selecter, R.drawable.share_qq_selecter};
        Class<?>[] targetClassArray = new Class[]{ShareSinaWeiboActivity.class, ShareTXWeiboActivity.class,
                ShareSinaWeiboActivity.class, ShareSinaWeiboActivity.class};
        ShareGridAdapter shareGridAdapter = new ShareGridAdapter(this, shareTitle, picIds, targetClassArray);
        gridView.setAdapter(shareGridAdapter);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // A non-null background drawable is needed so that outside touches and the back key can
        // dismiss a PopupWindow on older Android releases.
        mPopupWindow.setBackgroundDrawable(new PaintDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.bottomDialog);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                halfTranView.setVisibility(View.GONE);
            }
        });
        mPopupWindow.update();
        // Back inside the grid dismisses the popup and consumes the key only when the popup was
        // showing; otherwise the event falls through.
        gridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        ret = true;
                    }
                }
                return ret;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                if (adbean != null) {
                    Logger.d("分享链接：" + adbean.getWxUrl(AdActivity.this) + trimStr);
                    switch (position) {
                        case 0:
                            // World-cup shares append "?mid=" + md5Id + "&source=fund" to the
                            // share URL, while other shares append trimStr. The WxFlag entry in
                            // GlobalDataHolder is set to 866 or 999 for whatever code reads it.
                            if (isWorldCup) {
                                GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 866);
                                WeixinUtil.sendFundToWxNoimg(AdActivity.this, api, adbean.getWxUrl(AdActivity.this) + "?mid="
                                        + md5Id + "&source=fund", adbean.getTitle(), adbean.getWxContent(AdActivity.this), adbean.getWxLocalImage(AdActivity.this), true);
                            } else {
                                GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 999);
                                WeixinUtil.sendFundToWxNoimg(AdActivity.this, api, adbean.getWxUrl(AdActivity.this)
                                        + trimStr, adbean.getTitle(), adbean.getWxContent(AdActivity.this), adbean.getWxLocalImage(AdActivity.this), true);
                            }
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            break;
                        case 1:
                            if (isWorldCup) {
                                GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 866);
                                WeixinUtil.sendFundToWxNoimg(AdActivity.this, api, adbean.getWxUrl(AdActivity.this) + "?mid="
                                        + md5Id + "&source=fund", adbean.getTitle(), adbean.getWxContent(AdActivity.this), adbean.getWxLocalImage(AdActivity.this), false);
                            } else {
                                GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 999);
                                WeixinUtil.sendFundToWxNoimg(AdActivity.this, api, adbean.getWxUrl(AdActivity.this)
                                        + trimStr, adbean.getTitle(), adbean.getWxContent(AdActivity.this), adbean.getWxLocalImage(AdActivity.this), false);
                            }
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            break;
                        case 2:
                            // The static WeiBoFlag is set before the share activity starts. The
                            // title is the bean title in the world-cup flow and the WX content
                            // otherwise. setGoBack runs after startActivity so that returning from
                            // the share lands here.
                            Intent intent = null;
                            if (isWorldCup) {
                                ShareSinaWeiboActivity.WeiBoFlag = 866;
                                intent = new Intent(AdActivity.this, ShareSinaWeiboActivity.class);
                                bundle.putString("title", adbean.getTitle());
                                bundle.putString("url", adbean.getWxUrl(AdActivity.this) + "?mid=" + md5Id + "&source=fund");
                                bundle.putBoolean("Adshare", true);
                                intent.putExtras(bundle);
                            } else {
                                ShareSinaWeiboActivity.WeiBoFlag = 999;
                                intent = new Intent(AdActivity.this, ShareSinaWeiboActivity.class);
                                bundle.putString("title", adbean.getWxContent(AdActivity.this));
                                bundle.putBoolean("Adshare", true);
                                bundle.putString("url", adbean.getWxUrl(AdActivity.this) + trimStr);
                                intent.putExtras(bundle);
                            }

                            startActivity(intent);
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            setGoBack();
                            break;
                        case 3:
                            Intent ieTXintent = null;
                            if (isWorldCup) {
                                ShareTXWeiboActivity.WeiBoFlag = 866;
                                ieTXintent = new Intent(AdActivity.this, ShareTXWeiboActivity.class);
                                bundle.putString("title", adbean.getTitle());
                                bundle.putBoolean("Adshare", true);
                                bundle.putString("url", adbean.getWxUrl(AdActivity.this) + "?mid=" + md5Id + "&source=fund");
                                ieTXintent.putExtras(bundle);
                            } else {
                                ShareTXWeiboActivity.WeiBoFlag = 999;
                                ieTXintent = new Intent(AdActivity.this, ShareTXWeiboActivity.class);
                                bundle.putString("title", adbean.getWxContent(AdActivity.this));
                                bundle.putBoolean("Adshare", true);
                                bundle.putString("url", adbean.getWxUrl(AdActivity.this) + trimStr);
                                ieTXintent.putExtras(bundle);
                            }
                            startActivity(ieTXintent);
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            setGoBack();
                            break;
                    }
                }

            }
        });
    }

    /**
     * Configures storage, caching and zoom for the WebView, exposes a JavaScript bridge, and
     * installs the chrome and view clients that drive progress, titles and URL routing.
     */
    @SuppressWarnings("deprecation")
    private void initWebView() {
        // Network images stay blocked until onPageFinished unblocks them.
        WebSettings webseting = webView.getSettings();
        webseting.setAllowFileAccess(true);
        webseting.setDatabaseEnabled(true);

        // The WebView database and app cache live in app-private directories named "database" and
        // "cache".
        String dir = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webseting.setDatabasePath(dir);

        webseting.setGeolocationEnabled(true);

        // 页面加载完成前不加载图片
        webseting.setBlockNetworkImage(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 启用内置缩放控件
        webseting.setBuiltInZoomControls(true);

        // 不支持缩放
        webseting.setSupportZoom(false);

        //自适应屏幕
        webseting.setUseWideViewPort(true);
        webseting.setLoadWithOverviewMode(true);

        webseting.setJavaScriptEnabled(true);

        webView.setScrollBarStyle(1);
        // 允许使用 DOM 存储
        webseting.setDomStorageEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app cache limit.
        webseting.setAppCacheMaxSize(1024 * 1024 * 8);

        String appCacheDir = getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        webseting.setAppCachePath(appCacheDir);

        webseting.setAllowFileAccess(true);// 设置允许访问文件数据
        webseting.setAppCacheEnabled(true);
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setHorizontalScrollBarEnabled(false);// 水平不显示

        // The page can call shareWxFriendResult2(param) through the bridge object. That appends
        // param and "&sys=android&source=fund" to the share URL and posts it with the flag set to
        // true, as position 0 does.
        webView.addJavascriptInterface(new Object() {
            public void shareWxFriendResult2(String param) {
                GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 866);
                WeixinUtil.sendFundToWxNoimg(AdActivity.this, api, adbean.getWxUrl(AdActivity.this) + param
                        + "&sys=android&source=fund", adbean.getTitle(), adbean.getWxContent(AdActivity.this), adbean.getWxLocalImage(AdActivity.this), true);
            }
        }, "eastmoney");
        //自适应屏幕放大缩小
        try {
            // Calls setLoadWithOverviewMode through reflection. If the lookup or the call fails,
            // the exception is printed and setup continues.
            Class<?> webSettingsClass = Class.forName("android.webkit.WebSettings");
            Method method;
            method = webSettingsClass.getMethod("setLoadWithOverviewMode", boolean.class);


            method.invoke(webView.getSettings(), true);


        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebChromeClient(new WebChromeClient() {

            // The progress indicator is closed only when progress reaches 100.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 0) {
                } else if (100 == newProgress) {
                    closeProgress();
                }
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage,
                                                 long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested space; a page needing 5 MB, for example, gets a 10 MB
                // quota.
                quotaUpdater.updateQuota(requiredStorage * 2);
                super.onReachedMaxAppCacheSize(requiredStorage, quota,
                        quotaUpdater);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's title replaces the title bar text only for start ads.
                if (isStartAd) {
                    mTitleBar.setTitleName(title);
                }

                super.onReceivedTitle(view, title);
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            // Always returns true, so the WebView never navigates on its own. URLs that match no
            // pseudo-prefix are loaded explicitly at the end. lastUrl is recorded first so that
            // onActivityResult can re-parse it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                lastUrl = url;
                if (url.equals(GO_BACK)) {
                    back();
                } else if (url.equals(SECOND_URL_TAG)) {
                    // When NoticeUtil.judgeNotice returns true, the URL is consumed and nothing
                    // else happens. The same guard appears before most native routes below.
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    // The gesture-lock screen is required when a user with a non-empty UID has a
                    // stored "lock_pwd" entry and either FundHomeActivity.FIRST_TIME is set or the
                    // overtime check in onResume returned true.
                    if (FundApp.mUser != null && !FundApp.mUser.getUID().equals("")
                            && !pf.getString(FundApp.mUser.getUID() + "lock_pwd", "").equals("")
                            && (FundHomeActivity.FIRST_TIME || mGestureOvertime)) {
                        Intent intent = new Intent(AdActivity.this, GesturePatternComfirmActivity.class)
                                .putExtra("to", "common_onresult").putExtra("isFirst", "true");
                        startActivityForResult(intent, QUEST_CODE);
                    } else if (LoginActivity.bHasLogined) {
                        view.loadUrl(secondURL + FundApp.mUser.getUID() + "&name=" + FundApp.mUser.getNickName());
                    } else {
                        // The back record is pushed before login so that ActivityBackStack can
                        // return here. The login result arrives under QUEST_CODE.
                        setGoBack();
                        Intent intent = new Intent(AdActivity.this, LoginActivity.class)
                                .putExtra("fromAd", true);
                        startActivityForResult(intent, QUEST_CODE);
                    }
                } else if (url.startsWith(SHARE_FRIENDS)) {
                    halfTranView.setVisibility(View.VISIBLE);
                    mPopupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                    // For ".../weixin-share/?a=1&b=2", trimStr becomes "?a=1&b=2". Without a "?",
                    // the previous trimStr is kept.
                    if (url.contains("?")) {
                        trimStr = url.substring(url.indexOf("?"), url.length());
                    }
                } else if (url.equals(HQB_FIRST_LOGIN)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    contrainIntent(CashTreasureActivity.class, "crashtreasure");
                } else if (url.equals(DQB_FIRST_LOGIN)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    contrainIntent(FundFixedHomeActivity.class, "GO_FIXED_HOME");
                } else if (url.startsWith(HqbDetail)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    if (FundApp.mUser != null && !FundApp.mUser.getUID().equals("")
                            && !pf.getString(FundApp.mUser.getUID() + "lock_pwd", "").equals("")
                            && (FundHomeActivity.FIRST_TIME || mGestureOvertime)) {
                        Intent intent = new Intent(AdActivity.this, GesturePatternComfirmActivity.class)
                                .putExtra("to", "common_onresult").putExtra("isFirst", "true");
                        startActivityForResult(intent, adHqbQuestCode);
                    } else {
                        setGoBack();
                        // TextUtils.decode runs before getFundCode and getFundName parse the URL,
                        // so encoded names come out readable.
                        gotoHqbFastWit(TextUtils.decode(url));
                    }
                } else if (url.startsWith(DqbDetail)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    if (FundApp.mUser != null && !FundApp.mUser.getUID().equals("")
                            && !pf.getString(FundApp.mUser.getUID() + "lock_pwd", "").equals("")
                            && (FundHomeActivity.FIRST_TIME || mGestureOvertime)) {
                        Intent intent = new Intent(AdActivity.this, GesturePatternComfirmActivity.class)
                                .putExtra("to", "common_onresult").putExtra("isFirst", "true");
                        startActivityForResult(intent, adDqbQuestCode);
                    } else {
                        setGoBack();
                        gotoDqbDetail(TextUtils.decode(url));
                    }
                } else if (url.startsWith(NormalDetail)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    if (FundApp.mUser != null && !FundApp.mUser.getUID().equals("")
                            && !pf.getString(FundApp.mUser.getUID() + "lock_pwd", "").equals("")
                            && (FundHomeActivity.FIRST_TIME || mGestureOvertime)) {
                        Intent intent = new Intent(AdActivity.this, GesturePatternComfirmActivity.class)
                                .putExtra("to", "common_onresult").putExtra("isFirst", "true");
                        startActivityForResult(intent, adNormLQuestCode);
                    } else {
                        setGoBack();
                        gotoNormalDetail(TextUtils.decode(url));
                    }
                } else if (url.toLowerCase().startsWith(FundDetail)) {
                    setGoBack();
                    gotoFundDetail(TextUtils.decode(url));
                } else if (url.startsWith(FundDownLoad)) {
                    // Passes true to UpdateManager's checkUpdate.
                    UpdateManager.getInstance(AdActivity.this).checkUpdate(true);
                } else if (url.startsWith(CALLTEL)) {
                    Functions.dialnumber(AdActivity.this, "4000000000");
                } else if (url.startsWith(OPEN_ACCOUNT)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    setGoBack();
                    startActivity(new Intent(AdActivity.this, VerifySmsStep1.class));
                } else if (url.startsWith(ZSB_HOME)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    contrainIntent(FundIndexPalmHomeActivity.class, FundIndexPalmHomeActivity.TAG);
                } else if (url.startsWith(ZSB_BUY_LIST)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    contrainIntent(GesturePatternComfirmActivity.class, FundIndexPalmPurchaseChooseActivity.TAG);
                } else if (url.startsWith(ZSB_FUND_OPERATION)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    gotoIndexPalmPurchase(TextUtils.decode(url));
                } else if (url.startsWith(ADD_FUNDTHROW)) {
                    if (NoticeUtil.judgeNotice(AdActivity.this)) {
                        return true;
                    }
                    gotoAddFundThrow(TextUtils.decode(url));
                } else {
                    // Any other URL loads inside this WebView.
                    view.loadUrl(url);
                }
                return true;

            }

            // Keeps WebViewClient's default handling, which cancels the load on an SSL error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            // Unblocks the images that were held back during loading and marks the page finished
            // for the back-key logic.
            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgress();
                webView.getSettings().setBlockNetworkImage(false);
                isFinish = true;
                super.onPageFinished(view, url);
            }

            // Marks the load as failed, which sends later back presses straight to back().
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                closeProgress();
                isLoadFail = true;
                Toast.makeText(AdActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Resolves the fund type from the local stock database. When no type is found it shows a toast
     * and opens nothing; otherwise it passes a serialized Fund to the detail group.
     */
    private void gotoFundDetail(String url) {
        Fund fund = new Fund();
        Intent intent = new Intent(AdActivity.this, FundDetailActivityGroup.class);
        Bundle bundle = new Bundle();
        String fundCode = getFundCode(url);
        String fundName = getFundName(url);
        String fundType = StockQueryHelper.queryStockTypeByCode(StockQueryHelper.openDatabase(AdActivity.this), fundCode);
        if (Functions.isNull(fundType)) {
            fundDialogUtil.showToast("\u6682\u65e0\u6570\u636e");
        } else {
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            fund.setmFundType(fundType);
            bundle.putSerializable("fund", fund);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    private void gotoNormalDetail(String url) {
        Fund mFund = new Fund();
        String fundCode = getFundCode(url);
        String fundName = getFundName(url);
        mFund.setmFundCode(fundCode);
        mFund.setmFundName(fundName);
        TradeLauncher.startActivity(this, FundPurchaseActivity.class, mFund);
    }

    private void gotoDqbDetail(String url) {
        Fund mFund = new Fund();
        String fundCode = getFundCode(url);
        String fundName = getFundName(url);
        mFund.setmFundCode(fundCode);
        mFund.setmFundName(fundName);
        // Only codes known to SpecialFundManager's fixed-fund data go on to the fixed-fund
        // purchase; any other code gets a toast.
        if (SpecialFundManager.getInstance().getFixedFundChooseDataByCode(fundCode) == null) {
            Toast.makeText(this, "非定期宝基金", 2000).show();
        } else {
            TradeLauncher.startActivityWithDQBRecharge(this, FundFixedFundPurchaseNextActivity.class, mFund);
        }
    }

    private void gotoHqbFastWit(String url) {
        Fund fund = new Fund();
        String fundCode = getFundCode(url);
        String fundName = getFundName(url);
        fund.setmFundCode(fundCode);
        fund.setmFundName(fundName);
        TradeLauncher.startActivityWithCashRecharge(this, CashTreasureActivity.class, fund);
    }


    /**
     * Chooses between the gesture screen, the purchase screen and the login screen with the same
     * rule as contrainIntent. The Fund extra is attached in every branch, so the gesture and login
     * screens can carry it forward.
     */
    private void gotoAddFundThrow(String url) {
        Fund mFund = new Fund();
        String fundCode = getFundCode(url);
        String fundName = getFundName(url);
        mFund.setmFundCode(fundCode);
        mFund.setmFundName(fundName);
        Intent intent = null;
        if (FundApp.mUser != null && !FundApp.mUser.getUID().equals("")
                && !pf.getString(FundApp.mUser.getUID() + "lock_pwd", "").equals("")
                && (FundHomeActivity.FIRST_TIME || mGestureOvertime)) {
            intent = new Intent(AdActivity.this, GesturePatternComfirmActivity.class).putExtra("to", FundThrowPurchaseActivity.TAG)
                    .putExtra("isFirst", "true");
        } else if (LoginActivity.bHasLogined) {
            intent = new Intent(AdActivity.this, FundThrowPurchaseActivity.class);
        } else {
            intent = new Intent(AdActivity.this, LoginActivity.class).putExtra(FundThrowPurchaseActivity.TAG, true);
        }
        intent.putExtra("fund", mFund);
        setGoBack();
        startActivity(intent);
    }


    private void gotoIndexPalmPurchase(String url) {
        String fundCode = getFundCode(url);
        String fundName = getFundName(url);
        FundIndexPalmPurchaseBean mFundIndexPalmPurchaseBean = new FundIndexPalmPurchaseBean();
        mFundIndexPalmPurchaseBean.setFundCode(fundCode);
        mFundIndexPalmPurchaseBean.setFundName(fundName);
        Intent intent;
        if (FundApp.mUser != null && !FundApp.mUser.getUID().equals("")
                && !pf.getString(FundApp.mUser.getUID() + "lock_pwd", "").equals("")
                && (FundHomeActivity.FIRST_TIME || mGestureOvertime)) {
            intent = new Intent(this, GesturePatternComfirmActivity.class).putExtra("to", INDEX_PURCHASE_KEY)
                    .putExtra("isFirst", "true");
        } else if (LoginActivity.bHasLogined) {
            intent = new Intent(this, FundIndexPurchaseActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class).putExtra(INDEX_PURCHASE_KEY, true);
        }
        intent.putExtra(FundIndexPalmPurchaseBean.KEY, mFundIndexPalmPurchaseBean);
        setGoBack();
        startActivity(intent);
    }

    /**
     * Returns RESULT_CANCELED with "mGestureOver", so the caller learns whether the gesture
     * timeout had elapsed.
     */
    private void back() {
        setResult(RESULT_CANCELED, new Intent().putExtra("mGestureOver", mGestureOvertime));
        ActivityBackStack.goBack(AdActivity.this);
    }

    /**
     * Reads the bean and overwrites the static secondURL only when "adBean" is present. Both
     * booleans default to false when absent.
     */
    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if ((AdBean) intent.getSerializableExtra("adBean") != null) {
            adbean = (AdBean) intent.getSerializableExtra("adBean");
            secondURL = adbean.getWebShareUrl();
            if (String.valueOf(adbean.getType()).equals(WorldCupTag)) {
                isWorldCup = true;
            }
        }
        isCommonNet = intent.getBooleanExtra("commonNet", false);
        isStartAd = intent.getBooleanExtra("startad", false);
    }

    @Override
    protected void setIntentData() {
    }

    /**
     * Starts the progress indicator and requests JieKouURL + UID with type 28569; that value
     * returns as response.flags in httpCompleted. FundApp.mUser must be set.
     */
    private void sendQuest() {
        this.startProgress();
        RequestFailure specialRequest = new RequestFailure(adbean.getJieKouURL() + FundApp.mUser.getUID());
        specialRequest.requestType = 28569;
        sendRequest(specialRequest);
    }

    /**
     * QUEST_CODE reloads the share page only when result data came back. The three purchase codes
     * push a back record and re-parse lastUrl, which still holds the URL that started the gesture
     * check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == QUEST_CODE) {
            if (data != null) {
                webView.loadUrl(secondURL + FundApp.mUser.getUID() + "&name=" + FundApp.mUser.getNickName());
            }
        } else if (requestCode == adHqbQuestCode) {
            setGoBack();
            gotoHqbFastWit(TextUtils.decode(lastUrl));
        } else if (requestCode == adDqbQuestCode) {
            setGoBack();
            gotoDqbDetail(TextUtils.decode(lastUrl));
        } else if (requestCode == adNormLQuestCode) {
            setGoBack();
            gotoNormalDetail(TextUtils.decode(lastUrl));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Asks the page to run its own back() function instead of leaving the activity.
     */
    public void innerGoBack() {
        String rv = "javascript:back()";
        webView.loadUrl(rv);
    }


    /**
     * Returns true to consume the back key. In the "huoqubao"/"dingqibao" case, back() runs and
     * false is returned, so the system handles the key as well. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                if (isCommonNet) {
                    back();
                } else if (isStartAd) {
                    redirectTo();
                } else {
                    // The page handles back only after a successful load. Until then, or after any
                    // load error, back leaves the activity.
                    if (isFinish && !isLoadFail) {
                        if (isWorldCup) {
                            if (shareSuccess) {
                                back();
                            } else {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    back();
                                }
                            }
                        } else if (adbean.getUrl().endsWith("huoqubao") || adbean.getUrl().endsWith("dingqibao")) {
                            back();
                            ret = false;
                        } else {
                            innerGoBack();
                        }
                    } else {
                        back();
                    }
                }

            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    /**
     * Records this class name under "back2" so that ActivityBackStack can return to this screen
     * from the next one.
     */
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    /**
     * Takes the text between "name=" and "&id". For ".../buy?name=ABC&id=000001", that yields
     * "ABC". The URL must contain both markers, in that order.
     */
    private String getFundName(String url) {
        return url.substring(url.indexOf("name=") + 5, url.indexOf("&id"));
    }

    /**
     * Takes exactly six characters after the first "id=". For the example above, that yields
     * "000001".
     */
    private String getFundCode(String url) {
        return url.substring(url.indexOf("id=") + 3, url.indexOf("id=") + 9);
    }

    /**
     * Starts empty and is overwritten on every intercepted URL.
     */
    private String lastUrl = "";

    /**
     * URL-encodes the argument as UTF-8 and returns "" only if the encoding call throws.
     */
    @SuppressWarnings("unused")
    public String devort(String bean) {
        try {
            String ret = URLEncoder.encode(bean, "UTF-8");
            return ret;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hides the keyboard, marks the share done, and calls the page's shareSuccess(1) so the page
     * can update itself.
     */
    public void worldCupShareSuccess() {
        hideSoftInput();
        shareSuccess = true;
        String rv = "javascript:shareSuccess(" + 1 + ")";
        webView.loadUrl(rv);
    }

    public void worldCupShareFail() {
        hideSoftInput();
        shareSuccess = true;
        String rv = "javascript:shareFailure()";
        webView.loadUrl(rv);
    }

    /**
     * Reopens the share page for the current user and then sends the prize request whose answer
     * httpCompleted shows.
     */
    public void huoDongSuccess() {
        webView.loadUrl(secondURL + FundApp.mUser.getUID() + "&name=" + FundApp.mUser.getNickName());
        sendQuest();
    }

    /**
     * Shows the same share popup, with the dimming overlay, that a SHARE_FRIENDS URL opens.
     */
    @Override
    public void onRightSecondButtonClick() {
        halfTranView.setVisibility(View.VISIBLE);
        mPopupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Recomputes the gesture timeout each time the screen returns to the foreground, before any
     * URL click can use it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mGestureOvertime = CheckCurrentTask.isOverServalMinutes();
    }

    /**
     * With the gesture lock due, opens the gesture screen with "to" set to classKey. A logged-in
     * user goes straight to goalClass, and anyone else goes to login with classKey set as a true
     * extra. A back record is pushed in every case.
     */
    private void contrainIntent(Class goalClass, String classKey) {
        Intent intent;
        if (FundApp.mUser != null && !FundApp.mUser.getUID().equals("")
                && !pf.getString(FundApp.mUser.getUID() + "lock_pwd", "").equals("")
                && (FundHomeActivity.FIRST_TIME || mGestureOvertime)) {
            intent = new Intent(AdActivity.this, GesturePatternComfirmActivity.class).putExtra("to", classKey)
                    .putExtra("isFirst", "true");
        } else if (LoginActivity.bHasLogined) {
            intent = new Intent(AdActivity.this, goalClass);
        } else {
            intent = new Intent(AdActivity.this, LoginActivity.class).putExtra(classKey, true);
        }
        setGoBack();
        startActivity(intent);
    }

    /**
     * Opens the home screen, finishes this activity and applies the slide transition.
     */
    private void redirectTo() {
        Intent intent = new Intent(AdActivity.this, FundHomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


}
