/*
 * Gives a host app static entry points to set up the SDK, open trade and account-opening screens,
 * and push or clear user credentials. Most launch methods log the call, reset the fund user with
 * clearState, write the entry id with setAdid, and then pass the context to the TradeLauncher
 * singleton. The special-link launcher takes a URL instead and sets no entry id. User data sits in
 * AccountManager's static user and fund user, which every method here reads or writes. As a
 * result, a later call sees whatever an earlier one stored.
 */
package com.elveza.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.AppInitializer;
import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.android.update.NSMActivity;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.integration.trade.TradeLauncher;
import com.elveza.integration.trade.TradeSessionManager;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.util.LoginResultHandler;

import org.json.JSONObject;

/**
 * 全局入口实现类
 */

public class EMSDKManager {

    private static final String TAG = "EMSDKManager";

    /**
     * 初始化第三方调用时的App
     */
    public static final void init(Application app) {
        // Application setup runs first. Then the TradeAppConfig refresh is scheduled and a
        // TradeConfigManager request is sent.
        AppInitializer.initApplication(app);
        TradeAppConfig.getInstance().scheduleRefresh();
        TradeConfigManager.getInstance().sendRequest();
    }

    /**
     * 启动交易主页
     *
     * @param from 入口来自，与统计相关
     */
    public static final void startTradeHomeActivity(Context context, String from) {
        Logger2.log(TAG, "startTradeHomeActivity, entranceId: " + from);
        // Each launch resets the fund user state and then records from as the entry id, in that
        // order, before any screen opens.
        AccountManager.getFundUser().clearState();
        AccountManager.getFundUser().setAdid(from);
        TradeLauncher.getInstance().openTradeFund(context);
    }

    /**
     * 启动买入页
     *
     * @param from      入口来自，与统计相关
     */
    public static final void startTradeBuyActivity(Context context, String stockName, String stockCode, String transactionType, String from) {
        Logger2.log(TAG, "startTradeBuyActivity, stockName: " + stockName + ", stockCode: " + stockCode + ", market: " + transactionType + ", entranceId: " + from);
        AccountManager.getFundUser().clearState();
        AccountManager.getFundUser().setAdid(from);

        // The buy path calls openTradeWithParams, while the sell path calls
        // openTradeFundWithParams. transactionType is logged under the label market.
        TradeLauncher.getInstance().openTradeWithParams(context, stockName, stockCode, transactionType);
    }

    /**
     * 启动卖出页
     *
     * @param from      入口来自，与统计相关
     */
    public static final void startTradeSellActivity(Context context, String stockName, String stockCode, String transactionType, String from) {
        Logger2.log(TAG, "startTradeSellActivity, stockName: " + stockName + ", stockCode: " + stockCode + ", market: " + transactionType + ", entranceId: " + from);
        AccountManager.getFundUser().clearState();
        AccountManager.getFundUser().setAdid(from);

        // Same reset-and-tag sequence as the buy entry, but routed through the fund variant of the
        // parameterised launcher.
        TradeLauncher.getInstance().openTradeFundWithParams(context, stockName, stockCode, transactionType);
    }

    /**
     * 启动撤单页
     *
     * @param from 入口来自，与统计相关
     */
    public static final void startTradeCancelActivity(Context context, String from) {
        Logger2.log(TAG, "startTradeCancelActivity, entranceId: " + from);
        AccountManager.getFundUser().clearState();
        AccountManager.getFundUser().setAdid(from);

        // The cancel entry opens openTradeHome, whereas the trade home entry above opens
        // openTradeFund.
        TradeLauncher.getInstance().openTradeHome(context);
    }

    /**
     * 启动开户界面
     *
     * @param from           入口来自，与统计相关
     * @param isSpecialTitle 是否使用特殊标题
     */
    public static final void startKaihuActivity(Context context, String from, boolean isSpecialTitle, KaihuDataStore.DataCallback callbackFace) {
        // The callback is kept on the KaihuDataStore singleton before delegating, so it stays set
        // for later launches until another call replaces it.
        KaihuDataStore.getInstance().setCallback(callbackFace);
        startKaihuActivity(context, from, isSpecialTitle);
    }

    /**
     * 启动开户界面
     *
     * @param from           入口来自，与统计相关
     * @param isSpecialTitle 是否使用特殊标题
     */
    public static final void startKaihuActivity(Context context, String from, boolean isSpecialTitle) {
        Logger2.log(TAG, "startKaihuActivity, entranceId: " + from + ", isSpecialTitle: " + isSpecialTitle);
        AccountManager.getFundUser().clearState();
        // The special-title flag is written after clearState, so the reset does not undo it for
        // this launch.
        AccountManager.getFundUser().setSpacileTitle(isSpecialTitle);
        AccountManager.getFundUser().setAdid(from);
        TradeLauncher.getInstance().openTradeLogin(context);
    }


    /**
     * 启动特殊页面开户界面
     *
     * @param fromUrl        入口Url
     * @param isSpecialTitle 是否使用特殊标题
     */
    public static final void startKaihuForSpecialLinkActivity(Context context, String fromUrl, boolean isSpecialTitle) {
        Logger2.log(TAG, "startKaihuForSpecialLinkActivity, url: " + fromUrl + ", isSpecialTitle: " + isSpecialTitle);
        AccountManager.getFundUser().clearState();
        // No setAdid call here; the URL goes straight to openTradeByAccount as the only entry
        // information.
        AccountManager.getFundUser().setSpacileTitle(isSpecialTitle);

        TradeLauncher.getInstance().openTradeByAccount(context, fromUrl);
    }


    /**
     * 设置用户登录结果
     */
    public static final void setEMUserLoginResult(Activity activity, JSONObject userData) {
        // userData.toString() is called directly, so a null userData throws NullPointerException
        // before the handler runs.
        Logger2.log(TAG, "setEMUserLoginResult, userData: " + userData.toString());
        LoginResultHandler.handleLoginResult(activity, userData);
    }


    /**
     * 初始化用户资料
     */
    public static final void initEMUserInfo(String uid, String pi, String ctoken, String utoken, String sso) {
        // UID is read here before it is overwritten below, so the check compares against the
        // previous user. SSO is replaced when uid is empty, when sso is non-empty, or when uid has
        // changed; the same non-empty uid with an empty sso keeps the stored SSO.
        if (StringUtil.isEmpty(uid) || StringUtil.isNotEmpty(sso) || !uid.equals(AccountManager.user.getUID())) {
            AccountManager.user.setSSO(sso);
        }
        // UID, PI and both tokens are written unconditionally, including empty or null values;
        // only SSO is guarded.
        AccountManager.user.setUID(uid);
        AccountManager.user.setPI(pi);
        AccountManager.user.setCToken(ctoken);
        AccountManager.user.setUToken(utoken);
    }

    /**
     * 清除用户登录信息
     */
    public static final void clearEMUserInfo() {
        Logger2.log(TAG, "clearEMUserInfo");
        // 清除自选
        SelfStockManager.getInstance().clearUserData(AccountManager.user.getUID());
        AccountManager.refreshSelfStocks(false);
        SelfStockManager.getInstance().initSelfStockFromLocal();
    }

    /**
     * 设置基金用户资料
     */
    public static final void setFundUserInfo(String uid, String account, String token, String pwd) {
        // All four fund user values are handed over together in one setToken call.
        AccountManager.getFundUser().setToken(uid, account, token, pwd);
    }


    /**
     * 清除基金用户资料
     */
    public static final void clearFundUserInfo() {
        Logger2.log(TAG, "clearFundUserInfo");
        AccountManager.clearFundUserInfo();
    }

    /**
     * 创建查询总资产的API
     */
    public static final TradeSessionManager createTradeAssertsApi(TradeSessionManager.AssetsCallback callback) {
        Logger2.log(TAG, "createTradeAssertsApi,listener: " + callback);
        // Each call builds a new TradeSessionManager bound to the given callback and keeps no
        // reference to it. The caller owns the returned instance.
        TradeSessionManager assetsApi = new TradeSessionManager(callback);
        return assetsApi;
    }


    /**
     * 检测线路
     */
    public static final void checkConfigLine(Context context) {
        // Opens NSMActivity with an explicit intent started from the passed context.
        Intent intent = new Intent(context, NSMActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取sdk的版本号
     */
    public static final String getSdkVersion() {
        // The version is a fixed literal returned as is, not read from build configuration.
        return "1.0.0_201903261610";
    }

}
