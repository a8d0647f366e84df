/*
 * Hosts a trading screen by choosing one content fragment and committing it into the trade
 * container. The fragment's argument bundle is filled with URL, stock and user values taken from
 * the launch intent, a quicktrade deep link or a message-center jump. onCreate reads the launch
 * bundle and maps tradeflag to a fragment class through CONTENT_CLASS_MAP. It then loads a native
 * fragment, an H5 fragment, or an H5 fallback page when native trading is off for this device.
 * Local broadcasts for login, timeout relogin and title refresh are only received between onResume
 * and onPause, while the connectivity receiver lives from onCreate to onDestroy. Login results
 * return through onActivityResult, which pushes user data or a URL into the H5 plugin, and a
 * status request made on resume can start a relogin.
 */
package com.elveza.android.trade.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.common.fragment.GGTHomeEntryFragment;
import com.elveza.android.common.fragment.TradeAloginSettingFragment;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.h5.security.H5UrlChecker;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.message.messagecenetr.contents.info.MessageSkipInfo;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageDetailFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeBillFragment;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.bank.BankFrameFragment;
import com.elveza.android.trade.fragment.ggt.GGTBillFragment;
import com.elveza.android.trade.fragment.ggt.GGTExchangeRateFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.fragment.ggt.GGTQueryFragment;
import com.elveza.android.trade.fragment.ggt.GGTUnsettledDetailsFragment;
import com.elveza.android.trade.h5.TradeH5Activity;
import com.elveza.android.trade.h5.TradeH5Plugin;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.trade.util.TradeUrlUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.integration.fragments.TradeHandOfficeJJFragment;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.crypto.CryptoUtils;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.status.TradeRequestBuilder;
import com.elveza.service.trade.response.TradeStatusResponse;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.system.SystemInfo;
import com.elveza.trade.prefs.TradeUrlStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Implements HttpListener so that TradeNetManager, which receives this activity in onCreate and in
 * requestTradeStatus, delivers the trade-status reply to onResponse.
 */
public class TradeFrameActivity extends BaseActivity implements HttpListener {

    public static final String TAG = "TradeFrameActivity";
    /**
     * Intent extra naming the fragment class to show; it is used only when the bundle has no
     * tradeflag, and showTradeTab and showGGTTab set it when they open a new screen.
     */
    public static final String CONTENT_FRAGMENT_CLASS_NAME_KEY = "KEY_CONTENT_FRAGMENT_CLASS_NAME";
    /**
     * Request code for relogin; a cancelled result logs out every function and finishes the
     * activity, and an OK result pushes user info to an H5 fragment.
     */
    private static final int REQUEST_LOGIN = 100;
    /**
     * Request code for screens opened by showTradeTab or showGGTTab; their return sets
     * pendingRefresh.
     */
    private static final int REQUEST_CODE_TRADE_POSITION = 101;
    /**
     * Request code for a login asked for by broadcast; its result may carry a tempurl extra that
     * is loaded into the H5 page.
     */
    private static final int REQUEST_LOGIN_FRAGMENT = 102;
    /**
     * Maps a tradeflag value to a fragment's canonical class name and is filled once in the static
     * block. An unknown flag returns null, and null makes both onCreate and loadContentFragment
     * fall back to TradeFrameFragment.
     */
    private static HashMap<String, String> CONTENT_CLASS_MAP = new HashMap<>();
    // 如:com.elveza.android.trade.fragment.TradeFrameFragment
    private String contentFragmentClassName;
    /**
     * The fragment committed into R.id.trade_container. Most handlers branch on its runtime type,
     * and it stays null if loading throws or the URL check finishes the activity first.
     */
    private Fragment contentFragment;
    /**
     * Set when a REQUEST_CODE_TRADE_POSITION result returns. While it is set and tempUrl is empty,
     * onResume calls goBack on an H5 fragment instead of requesting trade status.
     */
    private boolean pendingRefresh = false;
    private LinearLayout keyboardLayout;
    /**
     * Becomes false after a relogin is cancelled and true after one succeeds; a native (non-web)
     * timeout broadcast only starts a relogin while it is true.
     */
    private boolean loginValid = true;
    private TradeLogoutDialogFragment logoutDialog;
    /**
     * URL returned by a REQUEST_LOGIN_FRAGMENT login. A non-empty value also stops onResume from
     * taking the goBack path.
     */
    private String tempUrl;
    /**
     * Reset to 0 in every onResume. The receiver's getAndIncrement lets only the first logout or
     * timeout broadcast after each resume be handled; a second one sees 1 and is dropped.
     */
    private AtomicInteger resumeCounter = new AtomicInteger(0);
    /**
     * Built in onCreate and used by onResume each time it registers localReceiver.
     */
    private IntentFilter intentFilter;
    /**
     * Registered through LocalBroadcastUtil in onResume and removed in onPause, so broadcasts sent
     * while the activity is paused are not received.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Logger2.info(TAG, "onReceive " + action);
                // The && is evaluated left to right, so the counter only advances for the
                // logout/timeout action and not for the other two actions.
                if (action.equals(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT)
                        && resumeCounter.getAndIncrement() == 0) {
                    Bundle bundle = intent.getExtras();
                    // With no extras both flags are false, and a logout broadcast without
                    // istimeout does nothing beyond advancing the counter.
                    boolean isTimeout = bundle != null && bundle.getBoolean("istimeout");
                    boolean isFromeweb = bundle != null && bundle.getBoolean("isfromeweb");
                    // A native timeout only opens login when the last relogin was not cancelled
                    // and the login page is not already showing; a web timeout always reopens it.
                    if (isTimeout && !isFromeweb) {
                        UserInfo.getInstance().loginTimeoutCurrrentFunc();
                        if (loginValid && !TradeAEntryActivity.isLoginPageShowing()) {
                            relogin(bundle);
                        }
                    } else if (isTimeout && isFromeweb) {
                        UserInfo.getInstance().loginTimeoutCurrrentFunc();
                        relogin(bundle);
                    }
                } else if (action.equals(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT)) {
                    Bundle bundle = intent.getExtras();
                    startLogin(bundle, REQUEST_LOGIN_FRAGMENT);
                } else if (action.equals(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH)) {
                    if (contentFragment instanceof TradeFrameFragment) {
                        ((TradeFrameFragment) contentFragment).refreshTitleBar();
                    } else if (contentFragment instanceof GGTFrameFragment) {
                        ((GGTFrameFragment) contentFragment).refreshTitleBar();
                    }
                }
            } catch (Exception e) {
                // Any failure, for example an intent with a null action, is printed and dropped,
                // so one bad broadcast cannot crash the activity.
                e.printStackTrace();
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy, so it also fires while the activity is
     * in the background.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();// 取得网络的连接情况
                    // Nothing happens when there is no active network or it is not yet connected;
                    // a reconnect only matters to the bank fragment.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        String name = networkInfo.getTypeName().toLowerCase();
                        Logger2.debug(TAG, "Network connected:name=" + name);
                        if (contentFragment instanceof BankFrameFragment) {
                            ((BankFrameFragment) contentFragment).refreshBlocked();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    static {
        // The webh5 entry is resolved through the H5ActivityHost module service when the class is
        // first loaded. loadContentFragment compares against this entry to decide whether the H5
        // URL check applies.
        CONTENT_CLASS_MAP.put("onlineBusiness", TradeHandOfficeJJFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("yzzz", BankFrameFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("webh5", Modules.getService(H5ActivityHost.class).getFragmentClass().getCanonicalName());
        CONTENT_CLASS_MAP.put("ggt", GGTFrameFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("jgd", TradeBillFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("quickloginsetting", TradeAloginSettingFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("ggthome", GGTHomeEntryFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("ggtExchangeRate", GGTExchangeRateFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("ggtTradeQuery", GGTQueryFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("ggtTradeBill", GGTBillFragment.class.getCanonicalName());
        CONTENT_CLASS_MAP.put("ggtUnsettledDetails", GGTUnsettledDetailsFragment.class.getCanonicalName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must be added before onResume can send the status request whose reply
        // arrives in onResponse.
        TradeNetManager.getInstance().addListener(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT);
        intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        // Connectivity uses a normal system receiver, unlike the three trade actions, which go
        // through LocalBroadcastUtil in onResume.
        registerConnectivityReceiver();
        setContentView(R.layout.activity_trade_frame);
        keyboardLayout = (LinearLayout) findViewById(R.id.linear_keyboard);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        try {
            // Either the parsed quicktrade link or the intent extras, never null.
            Bundle bundle = readLaunchBundle();
            String funcid = bundle.getString("funcid");
            String islogin = bundle.getString("islogin");
            // -1 is the default meaning the launch did not come from the message center.
            int messagetype = bundle.getInt("messagetype", -1);
            // 消息中心的跳转
            if (messagetype != -1) {
                // The returned bundle may be a fresh one from readLaunchBundle, so tradeflag and
                // the other values below are read from it and not from the original.
                bundle = applyMessageParams(bundle, islogin, funcid, messagetype);
            }
            String tradeflag = bundle.getString("tradeflag");
            boolean istradeother = bundle.getBoolean("trade_other");
            // tradeflag takes priority over the class-name extra; for example "ggt" selects
            // GGTFrameFragment, while an empty flag uses CONTENT_FRAGMENT_CLASS_NAME_KEY from the
            // intent.
            if (TextUtils.isEmpty(tradeflag)) {
                contentFragmentClassName = getIntent().getStringExtra(CONTENT_FRAGMENT_CLASS_NAME_KEY);
            } else {
                contentFragmentClassName = CONTENT_CLASS_MAP.get(tradeflag);
            }
            // Copies funcid under login_funcid so the fragment can see which function the login
            // applies to.
            if (!TextUtils.isEmpty(funcid)) {
                bundle.putString("login_funcid", funcid);
            }
            // loadContentFragment builds its own arguments by calling readLaunchBundle again
            // instead of using this bundle, so values put into it here are not passed on by that
            // path.
            if (istradeother) {
                loadContentFragment();
            } else {
                // 非原生交易时改用 H5 页面
                String euid = EuidUtil.getEuid(AppContext.get());
                String encryptEuid = CryptoUtils.Base64Utils.encodeBase64(euid.getBytes());
                boolean isTradeNative = TradeAppConfig.getInstance().isNativeTrade(encryptEuid);
                // The fallback replaces the chosen fragment entirely, and the return skips the
                // commit below.
                if (!isTradeNative) {
                    loadFallbackFragment(bundle);
                    return;
                }
                // A null class name, from a missing extra or an unknown tradeflag, means the
                // default TradeFrameFragment.
                contentFragment = Fragment.instantiate(this,
                        contentFragmentClassName == null ? TradeFrameFragment.class.getCanonicalName() : contentFragmentClassName);
                // H5 fragments get a right-button label, user parameters and a possibly extended
                // URL; native frame fragments get the shared keyboard layout instead.
                if (contentFragment instanceof EastmoenyBaseH5Fragment) {
                    bundle.putString("rightbtn", "刷新");
                    bundle.putString("trade_uesrinfo", TradeUrlHelper.buildUserParams());
                    // list_zqhd pages get TradeUrlUtil query parameters appended directly;
                    // otherwise pages that require login get device and user parameters through
                    // appendDeviceParams.
                    if (bundle.containsKey("list_zqhd") && bundle.getBoolean("list_zqhd", false)) {
                        String url = bundle.getString("url");
                        url = url + TradeUrlUtil.getQueryParams();
                        bundle.putString("url", url);
                    } else if (!TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
                        bundle.putString("url", appendDeviceParams(bundle.getString("url")));
                    }
                    // A non-empty URL that H5UrlChecker rejects finishes the activity before any
                    // fragment is committed; an empty URL is not checked here.
                    if (!TextUtils.isEmpty(bundle.getString("url")) && !H5UrlChecker.isUrlAllowed(bundle.getString("url"))) {
                        finish();
                        return;
                    }
                } else if (contentFragment instanceof TradeFrameFragment) {
                    ((TradeFrameFragment) contentFragment).setKeyboardLayout(keyboardLayout);
                } else if (contentFragment instanceof GGTFrameFragment) {
                    ((GGTFrameFragment) contentFragment).setKeyboardLayout(keyboardLayout);
                }
                contentFragment.setArguments(bundle);
                transaction.replace(R.id.trade_container, contentFragment);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Only calls super; because setIntent is not called, getIntent keeps returning the launching
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Called once from onCreate; onDestroy unregisters the same receiver object.
     */
    public void registerConnectivityReceiver() {
        Logger2.debug("", "ConnectReceiver registed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Turns a message-center type into launch data. For skip type 0 the skip URL becomes the H5
     * URL. For any other type the skip URL is set as the intent's data URI and parsed again by
     * readLaunchBundle, so a quicktrade link is handled like a direct launch. The message extras
     * are merged directly in the first case and kept under target_params_data in the second.
     */
    private Bundle applyMessageParams(Bundle bundle, String islogin, String funcid, int messagetype)
            throws UnsupportedEncodingException {
        MessageSkipInfo messageSkipInfo = new MessageSkipInfo(messagetype, "");
        String finalurl = messageSkipInfo.skipUrl;
        int fllagtype = messageSkipInfo.skipType;
        Bundle targetbun = messageSkipInfo.getExtras();
        try {
            if (fllagtype == 0) {
                bundle = fillH5Url(bundle, islogin, funcid, finalurl);
                if (targetbun != null)
                    bundle.putAll(targetbun);
            } else {
                Uri uri = Uri.parse(finalurl);
                getIntent().setData(uri);
                bundle = readLaunchBundle();
                // readLaunchBundle flattens this nested bundle into top-level keys when the
                // non-link path runs later.
                bundle.putBundle("target_params_data", targetbun);
            }
        } catch (Exception e) {
            // Wraps any failure so that onCreate's catch finishes the activity.
            throw new RuntimeException(e);
        }
        return bundle;
    }

    /**
     * Resolves the URL through TradeAppConfig only for login-required pages where
     * isLoginStateMatch is false. It then writes the decoded URL, button label and user parameters
     * into both the bundle and the intent extras, so a later readLaunchBundle sees the same
     * values.
     */
    private Bundle fillH5Url(Bundle bundle, String islogin, String funcid, String url) throws UnsupportedEncodingException {
        if (!isLoginStateMatch(islogin, funcid) && !TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
            url = TradeAppConfig.getInstance().resolveUrl(url);
        }
        bundle.putString("url", URLDecoder.decode(url, "UTF-8"));
        bundle.putString("rightbtn", "刷新");
        bundle.putString("trade_uesrinfo", TradeUrlHelper.buildUserParams());
        getIntent().putExtra("url", URLDecoder.decode(url, "UTF-8"));
        getIntent().putExtra("rightbtn", "刷新");
        getIntent().putExtra("trade_uesrinfo", TradeUrlHelper.buildUserParams());
        return bundle;
    }

    /**
     * Returns true only when islogin is "1" and the needed user is not logged in. With a funcid,
     * that means the current user for that funcid is not logged in; without one, it means no user
     * is available. For example, islogin "1", an empty funcid and an available user give false.
     */
    private boolean isLoginStateMatch(String islogin, String funcid) {
        if (!TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
            return (TextUtils.isEmpty(funcid) || !UserInfo.getInstance().isLoginCurrentUser(funcid))
                    && (!TextUtils.isEmpty(funcid) || !UserInfo.getInstance().isUserAvailable());
        }
        return false;
    }

    /**
     * Only for an H5 fragment launched with the isjf extra: it pushes fresh query parameters to
     * the page each time the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            boolean isjf = intent.getExtras().getBoolean("isjf", false);
            if (contentFragment instanceof EastmoenyBaseH5Fragment && isjf) {
                pushQueryParams();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info(TAG, "onresume....");
        // Must run before the receiver is registered so that the first timeout broadcast after
        // this resume is handled.
        resumeCounter.set(0);
        LocalBroadcastUtil.registerReceiver(getApplicationContext(), localReceiver, intentFilter);
        if (contentFragment != null && contentFragment instanceof EastmoenyBaseH5Fragment) {
            // After returning from a trade-position screen with no login URL pending, the H5 page
            // goes back one step. Otherwise a logged-in user triggers a trade-status check whose
            // reply is handled in onResponse.
            if (pendingRefresh && TextUtils.isEmpty(tempUrl)) {
                ((EastmoenyBaseH5Fragment) contentFragment).goBack();
            } else {
                if (UserInfo.getInstance().isLogin(UserInfo.getInstance().getKeyFunc())) {
                    requestTradeStatus();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no trade broadcasts are received while
        // paused.
        if (localReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getApplicationContext(), localReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getApplicationContext(), localReceiver);
        }
        if (connectivityReceiver != null) {
            // Balances registerConnectivityReceiver from onCreate.
            unregisterReceiver(connectivityReceiver);
        }
        TradeNetManager.getInstance().pauseListener(this);
    }

    /**
     * Does nothing for an empty URL or when the key function is not logged in. Callers check that
     * contentFragment is an H5 fragment before calling, because the cast below relies on that.
     */
    private void pushLoginUrl(String url) {
        if (!TextUtils.isEmpty(url) && UserInfo.getInstance().isLogin(UserInfo.getInstance().getKeyFunc())) {
            Logger2.info(TAG, appendDeviceParams(url));
            // The page is loaded only when the H5 loader has a TradeH5Plugin registered for
            // TradeH5Activity; user parameters are added to the plugin's arguments before loadUrl.
            final BasePlugin plugin = ((EastmoenyBaseH5Fragment) contentFragment).getLoader().getPlugin(TradeH5Activity.class);
            if (plugin != null && plugin instanceof TradeH5Plugin) {
                Bundle bundle = new Bundle();
                bundle.putString("trade_uesrinfo", TradeUrlHelper.buildUserParams());
                plugin.addArgs(bundle);
                ((TradeH5Plugin) plugin).loadUrl(appendDeviceParams(url));
            }
        }
    }

    /**
     * Two sources. A data URI starting with the quicktrade prefix is parsed into stock, tab, URL
     * and flag values, which are laid over a copy of the intent extras. Any other launch uses the
     * intent extras, or an empty bundle, with a cache-mode value and user parameters added. Both
     * paths set webview_cachemode to -1 and trade_uesrinfo.
     */
    private Bundle readLaunchBundle() {
        if (getIntent().getDataString() != null && getIntent().getDataString().startsWith("dfcft://quicktrade?")) {
            // 从 quicktrade 链接中解析参数
            String stock_code = "";
            String stock_name = "";
            String stockmarket = "";
            String tradeflag = "";
            String tempurl = "";
            String trade_shortcut = "";
            String jffrom = "";
            Uri funcuri = getIntent().getData();
            // A missing parameter gives null from getQueryParameter, so stock_code and tradeflag
            // may be null. The decoded and integer helpers turn a missing value into "" and 0
            // instead.
            stock_code = getQueryParam(funcuri, "stock_code");
            stock_name = getDecodedQueryParam(funcuri, "stock_name");
            stockmarket = getDecodedQueryParam(funcuri, "stock_market");
            tradeflag = getQueryParam(funcuri, "tradeflag");
            tempurl = getDecodedQueryParam(funcuri, "url");
            trade_shortcut = getQueryParam(funcuri, "is_trade_shortcut");
            jffrom = getQueryParam(funcuri, "from");
            int tabposition = getIntQueryParam(funcuri, "tab_position");
            int subtabposition = getIntQueryParam(funcuri, "sub_tab_position");
            int queryType = getIntQueryParam(funcuri, "KEY_QUERY_TYPE");
            Bundle bundle = new Bundle();
            Bundle supBundle = getIntent().getExtras();
            // Extras are copied first, so the link values put below override extras with the same
            // key.
            if (supBundle != null) {
                bundle.putAll(supBundle);
            }

            // A shortcut link implies a page that requires login unless the caller already set
            // islogin.
            if (!bundle.containsKey("islogin") && !TextUtils.isEmpty(trade_shortcut)) {
                bundle.putString("islogin", "1");
            }
            if (bundle.containsKey("funcid")) {
                bundle.putString("login_funcid", bundle.getString("funcid"));
            }
            // When the link gives a code but no market, the market prefix and display code are
            // both derived from the raw stock_code.
            if (TextUtils.isEmpty(stockmarket) && !TextUtils.isEmpty(stock_code)) {
                stockmarket = StockMarketUtil.getMarketPrefixWithBar(stock_code);
                stock_code = StockMarketUtil.getDisplayCode(stock_code);
            }
            if (!TextUtils.isEmpty(jffrom)) {
                bundle.putString("jffrom", jffrom);
            }
            bundle.putString("stock_code", stock_code);
            bundle.putString("stock_name", stock_name);
            bundle.putString("stock_market", stockmarket);
            bundle.putInt("tab_position", tabposition);
            bundle.putInt("sub_tab_position", subtabposition);
            bundle.putString("tradeflag", tradeflag);
            // The link's URL is always passed through TradeAppConfig.resolveUrl before it is
            // stored.
            bundle.putString("url", TradeAppConfig.getInstance().resolveUrl(tempurl));
            bundle.putInt("KEY_QUERY_TYPE", queryType);
            bundle.putString("rightbtn", "刷新");
            bundle.putInt("webview_cachemode", -1);
            bundle.putString("trade_uesrinfo", TradeUrlHelper.buildUserParams());
            Logger2.info(TAG, "url=" + tempurl);
            Logger2.info(TAG, "tabposition=" + tabposition + ",stockmarket=" + stockmarket + ">>>stockcode="
                    + stock_code + ">>>>>trade_flag=" + tradeflag);
            return bundle;
        } else {
            Bundle bun = getIntent().getExtras();
            if (bun != null) {
                bun.putInt("webview_cachemode", -1);
                bun.putString("trade_uesrinfo", TradeUrlHelper.buildUserParams());
                // Extras saved by applyMessageParams under target_params_data are merged into the
                // top level, so fragments read them as plain keys.
                if (bun != null && bun.containsKey("target_params_data")) {
                    Bundle targetParam = bun.getBundle("target_params_data");
                    bun.putAll(targetParam);
                }
            }
            // Callers can use the result without a null check.
            if (bun == null) bun = new Bundle();
            return bun;
        }
    }

    /**
     * Any failure, including a missing parameter whose null makes URLDecoder throw, gives "".
     */
    private String getDecodedQueryParam(Uri uri, String name) {
        String value;
        try {
            value = URLDecoder.decode(getQueryParam(uri, name), "UTF-8");
        } catch (Exception e) {
            value = "";
        }

        return value;
    }

    /**
     * A missing or non-numeric value gives 0; for example tab_position=1 gives 1, and an absent
     * tab_position gives 0.
     */
    private int getIntQueryParam(Uri uri, String name) {
        int value;
        try {
            value = Integer.parseInt(getQueryParam(uri, name));
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * Uri.getQueryParameter throws for a non-hierarchical URI, which becomes ""; an absent
     * parameter still returns null.
     */
    private String getQueryParam(Uri uri, String name) {
        String value;
        try {
            value = uri.getQueryParameter(name);
        } catch (Exception e) {
            value = "";
        }

        return value;
    }

    public LinearLayout getKeyboardLayout() {
        return keyboardLayout;
    }

    /**
     * Used when trade_other is set. It instantiates the chosen class, reads a fresh launch bundle
     * and adjusts its URL before committing, replacing any fragment already in the container.
     */
    public void loadContentFragment() {
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            contentFragment = Fragment.instantiate(this,
                    contentFragmentClassName == null ? TradeFrameFragment.class.getCanonicalName() : contentFragmentClassName);
            Bundle bundle = readLaunchBundle();
            if (bundle != null && bundle.containsKey("url")) {
                String url = bundle.getString("url", "");
                String beforLoginFuncid = bundle.getString("funcid", "");
                // Counts as logged in when the bundle's funcid is the current logged-in user or
                // any user is available. A logged-in user gets device parameters on login-required
                // pages, and a user who is not logged in gets only resolveUrl.
                if ((!TextUtils.isEmpty(beforLoginFuncid) && UserInfo.getInstance().isLoginCurrentUser(beforLoginFuncid))
                        || UserInfo.getInstance().isUserAvailable()) {
                    String islogin = bundle.getString("islogin", "");
                    if (!TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
                        // A login-required page from the emeventbonus source requests finish
                        // instead of receiving device parameters.
                        if (bundle.containsKey("jffrom") && "emeventbonus".equalsIgnoreCase(bundle.getString("jffrom"))) {
                            finish();
                        } else {
                            url = appendDeviceParams(url);
                        }
                    }
                } else {
                    url = TradeAppConfig.getInstance().resolveUrl(url);
                }
                // The URL check runs only when the class is the webh5 fragment; a null class name
                // makes equals return false, so the check is skipped.
                if (CONTENT_CLASS_MAP.get("webh5").equals(contentFragmentClassName) && !H5UrlChecker.isUrlAllowed(url)) {
                    finish();
                    return;
                }
                bundle.putString("url", url);
            }
            contentFragment.setArguments(bundle);
            // Only TradeFrameFragment receives the keyboard layout on this path.
            if (contentFragment instanceof TradeFrameFragment) {
                ((TradeFrameFragment) contentFragment).setKeyboardLayout(keyboardLayout);
            }
            transaction.replace(R.id.trade_container, contentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Builds the H5 quick-trade page used when native trading is off. The tab position picks a
     * side: tab 1 gives entrust_bs 1 and tab 0, which is also the value for a missing key, gives
     * 2. With tab 1, a code and a market, the URL becomes base#secret/millis/1/code/market. With
     * any other tab or a missing code or market it is base#secret/millis.
     */
    private void loadFallbackFragment(Bundle bundle) {
        // 加载 H5 交易页面
        try {
            String mobilesecret = TradeUrlStore.getTradeMobileSecret(AppContext.get());
            String stockcode = "";
            String stockmarket = "";
            int entrust_bs = 0;
            if (bundle.getInt("tab_position") == 1) {
                stockcode = bundle.getString("stock_code");
                stockmarket = bundle.getString("stock_market");
                entrust_bs = 1;
            } else if (bundle.getInt("tab_position") == 0) {
                entrust_bs = 2;
                stockcode = bundle.getString("stock_code");
                stockmarket = bundle.getString("stock_market");
            }
            String tempurl = TradeUrlStore.getTradeQuickSellUrl(AppContext.get());
            // With no stored quick-sell URL, the bundle keeps whatever url it already had, and the
            // check below is made on the empty tempurl.
            if (!TextUtils.isEmpty(tempurl)) {
                if (entrust_bs != 0 && !TextUtils.isEmpty(stockcode) && !TextUtils.isEmpty(stockmarket)) {
                    tempurl = tempurl + "#" + mobilesecret + "/" + System.currentTimeMillis() + "/" + entrust_bs + "/"
                            + stockcode + "/" + stockmarket;
                } else {
                    tempurl = tempurl + "#" + mobilesecret + "/" + System.currentTimeMillis();
                }
                bundle.putString("url", tempurl);
                Logger2.info(
                        TAG,
                        tempurl + "#" + mobilesecret + "/" + System.currentTimeMillis() + "/" + entrust_bs + "/"
                                + stockcode + "/" + stockmarket);
            }
            bundle.putString("trade_uesrinfo", TradeUrlHelper.buildUserParams());
            bundle.putString("rightbtn", "刷新");
            bundle.putInt("webview_cachemode", -1);
            Logger2.info(TAG, "url:" + tempurl);
            if (!H5UrlChecker.isUrlAllowed(tempurl)) {
                finish();
                return;
            }

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            H5ActivityHost h5ActivityHost = Modules.getService(H5ActivityHost.class);
            // The fragment comes from the H5ActivityHost service rather than from
            // CONTENT_CLASS_MAP.
            contentFragment = h5ActivityHost.getFragment();
            contentFragment.setArguments(bundle);
            transaction.replace(R.id.trade_container, contentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * If the native trade frame is already showing, it switches tabs in place. Otherwise it routes
     * to the trade module with TradeFrameFragment as the class, and the returning result sets
     * pendingRefresh. Modify-entrust data is only read when the style_modify_entrust key exists.
     */
    public void showTradeTab(Bundle bundle) {
        if (contentFragment instanceof TradeFrameFragment && bundle != null) {
            ((TradeFrameFragment) contentFragment).showTradeTab(bundle.getInt("tab_position"),
                    bundle.getString("stock_market"), bundle.getString("stock_code"),
                    bundle.getString("stock_name"),
                    bundle.getBoolean("style_modify_entrust", false),
                    bundle.containsKey("style_modify_entrust") ? (DailyEntrustC)
                            bundle.getSerializable("style_modify_entrust_data") : null,
                    bundle.getString("MIDGATE_MARKET"),
                    bundle.getString("MIDGATE_GDDM"));
        } else {
            Bundle _bundle = new Bundle();
            _bundle.putAll(bundle);
            _bundle.putString(CONTENT_FRAGMENT_CLASS_NAME_KEY, TradeFrameFragment.class.getCanonicalName());
            Modules.route(this, ModuleNames.TRADE, _bundle, REQUEST_CODE_TRADE_POSITION);
        }
    }

    /**
     * Same idea for the GGT frame, except a new screen is opened by starting this activity
     * directly with GGTFrameFragment as the class.
     */
    public void showGGTTab(Bundle bundle) {
        if (contentFragment instanceof GGTFrameFragment && bundle != null) {
            ((GGTFrameFragment) contentFragment).showGGTTab(bundle.getInt("tab_position"),
                    bundle.getString("stock_market"), bundle.getString("stock_code"),
                    bundle.getString("stock_name"));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, TradeFrameActivity.class);
            intent.putExtras(bundle);
            intent.putExtra(CONTENT_FRAGMENT_CLASS_NAME_KEY, GGTFrameFragment.class.getCanonicalName());
            startActivityForResult(intent, REQUEST_CODE_TRADE_POSITION);
        }
    }

    public void showLogoutDialog(String mainFunc, final Bundle bundle) {
        // Dismisses any earlier dialog so that at most one logout dialog is shown; confirming
        // logout starts a relogin with the given bundle.
        if (logoutDialog != null) logoutDialog.dismiss();
        logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", mainFunc, new TradeLogoutDialogFragment.LogoutCallback() {
            @Override
            public void onLogout() {
                relogin(bundle);
            }
        });
        logoutDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * All relogins use REQUEST_LOGIN, so their result goes through the cancel and OK branches of
     * onActivityResult.
     */
    private void relogin(Bundle bundle) {
        startLogin(bundle, REQUEST_LOGIN);
    }

    private void startLogin(Bundle bundle, int requestCode) {
        // Opens the trade module's login route for a result; the request code decides how
        // onActivityResult handles its outcome.
        Modules.route(this, ModuleNames.TRADE, "login", bundle, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info(TAG, "onActivityResult....requestCode=" + requestCode);
        // The position branch only sets a flag that onResume reads later.
        if (requestCode == REQUEST_CODE_TRADE_POSITION) {
            pendingRefresh = true;
        } else if (requestCode == REQUEST_LOGIN) {
            // Cancelling relogin logs out every function, deletes the stored user info and
            // finishes the activity. The early return means the fragment never receives this
            // result.
            if (resultCode == Activity.RESULT_CANCELED) {
                loginValid = false;
                if (contentFragment instanceof TradeMessageCenterFragment
                        || contentFragment instanceof TradeMessageDetailFragment) {
                    // Message-center fragments are told about the timeout by a global broadcast
                    // before the activity finishes.
                    sendBroadcast(new Intent("message_login_timeout"));
                }
                UserInfo.getInstance().loginOutAllFunc();
                TradeLocalManager.delTradeUserInfo(AppContext.get());
                finish();
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                loginValid = true;
                Logger2.info(TAG, "Login Success!!!");
                if (contentFragment instanceof EastmoenyBaseH5Fragment) {
                    pushUserInfo();
                }

            }
        } else if (requestCode == REQUEST_LOGIN_FRAGMENT) {
            // A null result intent leaves tempUrl null, so pushLoginUrl does nothing and onResume
            // may take the goBack path.
            tempUrl = data != null ? data.getStringExtra("tempurl") : null;
            Logger2.info(TAG, "Login Success!!!!" + tempUrl);
            if (contentFragment instanceof EastmoenyBaseH5Fragment) {
                pushLoginUrl(tempUrl);
            }
        }
        // Every result except a cancelled relogin is forwarded to the content fragment after the
        // activity's own handling.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys pressed while finishing are consumed and not passed on.
        if (isFinishing())
            return true;
        // 屏蔽方向左右键、菜单键和搜索键
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // Back on an H5 page reloads it and never leaves the activity. A trade fragment may
        // consume back itself; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentFragment != null && contentFragment instanceof EastmoenyBaseH5Fragment) {
                ((EastmoenyBaseH5Fragment) contentFragment).reload();

                return true;
            } else if (contentFragment != null && contentFragment instanceof TradeBaseFragment) {
                if (((TradeBaseFragment) contentFragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends {"query": params} to the H5 page through TradeH5Plugin.setData; a missing plugin is
     * skipped, and errors are logged.
     */
    private void pushQueryParams() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("query", TradeUrlUtil.getQueryParams());
            final BasePlugin plugin = ((EastmoenyBaseH5Fragment) contentFragment).getLoader().getPlugin(TradeH5Activity.class);
            if (plugin != null && plugin instanceof TradeH5Plugin) {
                ((TradeH5Plugin) plugin).setData(obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, e.toString());
        }
    }

    /**
     * 向 H5 页面推送当前交易用户信息
     */
    private void pushUserInfo() {
        try {
            JSONObject obj = new JSONObject();
            String khid = UserInfo.getInstance().getKeyFunc();
            // The key function id and the main credit account are each DES-encrypted and
            // Base64-encoded; an empty value is sent as "".
            if (!TextUtils.isEmpty(khid)) {
                byte[] passKhbyte = DesUtils.encrypt(khid.getBytes("UTF-8"), DesUtils.getAppointKey());
                String passKh = CryptoUtils.Base64Utils.encodeBase64(passKhbyte);
                obj.put("userId", passKh);
            } else {
                obj.put("userId", "");
            }
            String zjzh = UserInfo.getInstance().getUser().getMainCreditAccount();
            if (!TextUtils.isEmpty(zjzh)) {
                byte[] passzjzhbyte = DesUtils.encrypt(zjzh.getBytes("UTF-8"), DesUtils.getAppointKey());
                String passZjzh = CryptoUtils.Base64Utils.encodeBase64(passzjzhbyte);
                obj.put("xyzjzh", passZjzh);
            } else {
                obj.put("xyzjzh", "");
            }
            obj.put("userName", UserInfo.getInstance().getUser().getKhmc());
            obj.put("token", UserInfo.getInstance().getUser().getmToken());
            obj.put("yybdm", UserInfo.getInstance().getUser().getYybdm());
            String encodeEuid = EuidUtil.getEuid(this);
            // The euid is Base64-encoded and sent under mobileimei together with version, OS and
            // MAC values.
            String mobileImei = CryptoUtils.Base64Utils.encodeBase64(encodeEuid.getBytes());
            obj.put("mobileimei", mobileImei);
            obj.put("appversion", AppUtil.getVersionName());
            obj.put("androidosv", SystemInfo.getOsVersion());
            obj.put("mobilemac", DeviceUtil.getMacAddress());
            obj.put("isCurrent", "1");
            // The JSON reaches the page only if a TradeH5Plugin is registered; callers check that
            // contentFragment is an H5 fragment before calling.
            final BasePlugin plugin = ((EastmoenyBaseH5Fragment) contentFragment).getLoader().getPlugin(TradeH5Activity.class);
            if (plugin != null && plugin instanceof TradeH5Plugin) {
                ((TradeH5Plugin) plugin).setData(obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, e.toString());
        }
    }

    /**
     * 将设备与会话参数附加到 url 上
     *
     * @param url
     * @return
     */
    private String appendDeviceParams(String url) {
        String deviceParams = TradeUrlHelper.buildUserQuery();
        // Picks the separator from whether a query already exists; for example page?a=1 becomes
        // page?a=1&params, and page becomes page?params.
        if (url.contains("?")) {
            url += "&" + deviceParams;
        } else {
            url += "?" + deviceParams;
        }
        // The result is already resolved, so callers do not call resolveUrl again.
        return TradeAppConfig.getInstance().resolveUrl(url);
    }

    /**
     * Sent with this activity as the listener; the reply is handled in onResponse.
     */
    private void requestTradeStatus() {
        BinaryWriter bw = (new TradeRequestBuilder()).build();
        TradeRequest tr = new TradeRequest(bw, 0, null, false);
        TradeNetManager.getInstance().sendRequest(tr, false, this);
    }

    /**
     * Network errors are ignored, so a failed status check never starts a relogin.
     */
    @Override
    public void onError(Exception e, HttpHandler handler) {
    }

    @Override
    public boolean onRequest(HttpRequest request) {
        return true;
    }

    @Override
    public void onResponse(HttpResponseParser parser) {
        // Only TradeResponse replies whose header message id is 112 are parsed as
        // TradeStatusResponse; everything else is ignored.
        if (parser instanceof TradeResponse) {
            TradeResponse tr = (TradeResponse) parser;
            if (tr.getHeader().getmMsgId() == 112) {
                TradeStatusResponse tsr = new TradeStatusResponse(tr);
                // A successful reply with trading flag "N" marks the current function as timed out
                // and starts a relogin. relogin starts an activity, so the work is posted with
                // runOnUiThread.
                if (tsr.isSuccess() && "N".equals(tsr.getTradingFlag())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserInfo.getInstance().loginTimeoutCurrrentFunc();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("istimeout", true);
                            // The bundle carries istimeout and the current user id as
                            // login_funcid, like the extras a timeout broadcast would carry.
                            bundle.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
                            relogin(bundle);
                        }
                    });
                }
            }
        }
    }
}
