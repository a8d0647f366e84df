/*
 * Connects fund-trading web pages to native code: it records each page's URL as loading starts,
 * and on finish for pages launched with "isfund" it evaluates the page title and caches it per
 * URL. After the back key sets backPending, each received title looks up the cache by the current
 * URL and replays the stored value. JS sets titleKeepOriginal and goBackKeepOriginal, which decide
 * whether native title handling or JS title refreshes apply and whether back finishes the page or
 * calls the page's goBack. It also reports app and device details as a JSON string and launches
 * the fund package when installed.
 */
package com.elveza.android.berlin.h5.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.h5.jsbridge.FundTradeJsBridge;
import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.ChannelInfo;
import com.elveza.android.util.helper.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>基金交易js</p>
 */
public class FundTradeWebPresenter extends BasePlugin implements FundTradeJsBridge {
    public static final String TAG = "FundTradeWebPresenter";

    /**
     * Maps a page URL to the string passed to evaluateScript when that page's title is replayed;
     * it is created lazily in saveToCacheIfNeeded and set to null in onDestroy, so it may be null.
     */
    private HashMap<String, String> titleCache;

    /**
     * Set in onPageStarted and used as the cache key in onPageFinished, in place of the finished
     * URL argument.
     */
    private String pageUrl;

    /**
     * While true, onPageFinished caches titles and onTitleRefreshed ignores JS requests;
     * JsKeepOriginalBehavior changes it.
     */
    private boolean titleKeepOriginal = true;
    /**
     * While true, the back key finishes the page; when false it is handed to the page's goBack.
     */
    private boolean goBackKeepOriginal = true;

    public FundTradeWebPresenter(H5ActivityView activityView) {
        super(activityView, FundTradeJsBridge.class);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageUrl = url;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // Replays only after handleBackKeyClicked has set backPending, and only while native title
        // handling is kept; view.getUrl() gives the page now shown.
        if (backPending && titleKeepOriginal) {
            updateTitleIfNeeded(view.getUrl());
        }
    }

    /**
     * Once handleBackKeyClicked sets this it stays true, so every later received title triggers a
     * cache lookup.
     */
    private boolean backPending = false;

    private void updateTitleIfNeeded(String url) {
        //若title缓存为空，直接退出
        if (titleCache == null) return;


        // An empty URL or a URL with no entry is skipped; a cached empty string is non-null and is
        // still evaluated.
        if (!TextUtils.isEmpty(url) && titleCache.get(url) != null) {
            DebugLog.info(TAG, "updateTitleIfNeed url=" + url + ",cachedTitle=" +
                    titleCache.get(url));
            String titleJs =  titleCache.get(url);
            browserView.evaluateScript(titleJs,"");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, updateTitleIfNeeded returns early until a later save builds a new map.
        if (titleCache != null) {
            titleCache = null;
        }
    }

    @Override
    public void JsKeepOriginalBehavior(boolean titleKeep, boolean goBackKeep) {
        DebugLog.info("FundTradeWebPresenter", "JsKeepOriginalBehavior " + titleKeep + "," + goBackKeep);

        // Both flags are overwritten on every call, so JS must pass both values each time.
        titleKeepOriginal = titleKeep;
        goBackKeepOriginal = goBackKeep;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        DebugLog.info(TAG, "onReceivedTitle="+url+"   mTitleKeepOriginal:"+titleKeepOriginal);
        // Without launch arguments there is no "isfund" flag, so no title work is done.
        if (pageArgs == null)
            return;

        if (pageArgs.getBoolean("isfund", false)
                && titleKeepOriginal && !TextUtils.isEmpty(url)) {
            String pageTitle = view.getTitle();
            // A null title, or one that starts with "http" after trimming (for example "
            // https..."), becomes "".
            String title = (pageTitle == null || pageTitle.trim().startsWith("http"))?"":pageTitle;
            browserView.evaluateScript(title,"");
            //把当前页面的title保存起来
            saveToCacheIfNeeded(pageUrl, title);

        }
    }

    /**
     * Keeps the first title seen for each URL: the containsKey check means a revisit does not
     * overwrite it, and an empty URL is not stored.
     */
    private void saveToCacheIfNeeded(String url, String title) {
        DebugLog.info(TAG, "saveToCacheIfNeed url=" + url + ",title=" + title);
        if (titleCache == null) {
            titleCache = new HashMap<String, String>();
        }

        if (!TextUtils.isEmpty(url) && !titleCache.containsKey(url)) {
            titleCache.put(url, title);
        }
    }

    /**
     * 如果有基金APP，打开基金APP
     */
    @Override
    public void JsOpenTTFundApp() {
        DebugLog.error(TAG, "JsOpenTTFundApp");

        // This is set to true only when the package lookup returns info; a missing package throws
        // NameNotFoundException, which is logged and leaves it false.
        boolean bInstalled = false;
        try {
            PackageInfo packageInfo1 = AppContext.getContext().getPackageManager().getPackageInfo(
                    FundPackage, PackageManager.GET_ACTIVITIES);
            if (packageInfo1 != null) {
                bInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DebugLog.error(TAG, e.getMessage());
        }

        DebugLog.info("FundTradeWebPresenter", "JsOpenTTFundApp bInstalled=" + bInstalled);
        if (bInstalled) {
            Intent fundIntent = browserView.getActivity().getPackageManager().getLaunchIntentForPackage("com.elveza.android.fund");
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an Activity.
            fundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(fundIntent);
        }
    }

    /**
     * 刷新页面title
     */
    @Override
    public void onTitleRefreshed(final String name, final String value) {
        DebugLog.error(TAG, "onTitleRefreshed "+"mTitleKeepOriginal:"+titleKeepOriginal);

        // A JS title refresh is applied only after JS has turned titleKeepOriginal off.
        if (titleKeepOriginal)
            return;

        // Posted to mainHandler so the script runs on that handler's thread rather than on the
        // calling bridge thread.
        mainHandler.post(new Runnable() {

            @Override public void run() {
                browserView.evaluateScript(name,value);
            }
        });
    }

    @Override
    public String jsGetBaseInfo() {
        DebugLog.error(TAG, "jsGetBaseInfo");
        JSONObject json = new JSONObject();

        PackageManager pm = browserView.getActivity().getPackageManager();
        String appName = browserView.getActivity().getPackageName();
        String appVersion = AppUtil.getVersionName();
        boolean bInstalled = false;
        try {
            // Only whether the lookup succeeds matters for the result; a missing package leaves
            // bInstalled false.
            PackageInfo packageInfo1 = pm.getPackageInfo("com.elveza.android.fund",PackageManager.GET_ACTIVITIES);
            if (packageInfo1 != null) {
                String ttFundAppVerion = packageInfo1.versionName;
                bInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A JSONException or UnsupportedEncodingException stops the filling, so the returned JSON
        // holds only the keys put before the failure.
        try {
            json.put(KEY_APP_NAME, appName);
            json.put(KEY_APP_VERSION, appVersion);
            json.put(KEY_PASS, AccountManager.user.getPI());
            json.put(KEY_FUND_INSTALLED, bInstalled);
            json.put(KEY_OS, "Android " + Build.VERSION.RELEASE);// os
            // The model is URL-encoded as UTF-8, so for example a space becomes "+".
            json.put(KEY_MODEL, URLEncoder.encode(Build.MODEL, "UTF-8"));// 机型
            int[] size = {browserView.getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                    browserView.getActivity().getWindowManager().getDefaultDisplay().getHeight()};
            // Joined with a capital X, for example "1080X1920".
            json.put(KEY_RESOLUTION, size[0] + "X" + size[1]);// 分辨率
            json.put(KEY_NETWORK_TYPE, getNetworkType());// 网络类型
            json.put(KEY_PLANT, "android");// 操作系统
            String channel = ChannelInfo.getChannel(AppContext.getContext());
            // When no channel is set, the fallback is "35" followed by 13 digits, each the length
            // mod 10 of a Build field in order; for example, a BOARD of length 7 gives the first
            // digit 7, for 15 characters in total.
            if (TextUtils.isEmpty(channel)) {
                channel = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
                        + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID
                        .length() % 10
                        + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                        Build.TAGS.length() % 10
                        + Build.TYPE.length() % 10 + Build.USER.length() % 10;
            }
            json.put(KEY_MOBILE_KEY, channel);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 不打印含pass的完整信息
        DebugLog.info(TAG, "jsGetBaseInfo done");
        return json.toString();
    }

    /**
     * 获取网络类型，提供给基金使用
     */
    private String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) browserView.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network, or one that is not connected, yields "".
        if (networkInfo == null || !networkInfo.isConnected()) {
            return EMPTY;
        }

        // A type name of "wifi" in any case returns the lowercase constant.
        if (networkInfo.getTypeName().equalsIgnoreCase(NETWORK_WIFI)) {
            return NETWORK_WIFI;
        }

        if (networkInfo.getTypeName().equalsIgnoreCase("mobile")) {
            // For mobile, non-null extra info is returned as is; otherwise, with no default proxy
            // host, the generation comes from getMobileNetworkType, and with a proxy host the
            // result is "wap".
            if (networkInfo.getExtraInfo() != null) {
                return networkInfo.getExtraInfo();
            }
            if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                return getMobileNetworkType();
            }
            return NETWORK_WAP;
        }
        return EMPTY;
    }

    private static final String NETWORK_2G = "2g";
    private static final String NETWORK_3G = "3g";
    private static final String NETWORK_4G = "4g";
    private static final String NETWORK_WAP = "wap";
    private static final String NETWORK_WIFI = "wifi";
    private static final String EMPTY = "";

    private static final String FundPackage = "com.elveza.android.fund";
    private static final String KEY_APP_NAME = "appname";
    private static final String KEY_APP_VERSION = "appversion";
    private static final String KEY_PASS = "pass";
    private static final String KEY_FUND_INSTALLED = "fundinstalled";
    private static final String KEY_OS = "os";
    private static final String KEY_MODEL = "model";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_NETWORK_TYPE = "networktype";
    private static final String KEY_PLANT = "plant";
    private static final String KEY_MOBILE_KEY = "mobilekey";


    /**
     * 获取移动网络类型，提供给基金使用
     */
    private String getMobileNetworkType() {
        // The code is mapped by the switch below: for example 13 gives "4g" and 14 gives "3g", and
        // any unlisted value such as 0 gives "".
        int network = ChannelInfo.getNetworkType(AppContext.getContext());

        switch (network) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return NETWORK_2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return NETWORK_3G;
            case 13:
                return NETWORK_4G;

        }

        return EMPTY;
    }

    public void handleBackKeyClicked() {
        DebugLog.error(TAG, "handleBackKeyClicked "+" mGoBackKeepOriginal:"+goBackKeepOriginal);

        // Both branches set backPending, so the next received title can replay the cached title
        // for the page then shown.
        if (goBackKeepOriginal) {
            // 点击物理返回键，直接finish
            browserView.finishPage();
            backPending = true;
        } else {
            // The back action is handed to the page by passing "window.goBack()" to loadUrl.
            browserView.loadUrl("window.goBack()");
            backPending = true;
        }
    }

}
