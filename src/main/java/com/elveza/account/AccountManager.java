/*
 * Holds the signed-in user as one static, shared User object and mirrors selected fields of it
 * into the private preferences file named by PREFS_NAME. Each save method first sets the field on
 * the in-memory user and then writes the matching key with a synchronous commit, so memory and
 * storage stay in step. Whether someone is logged in is derived only from the user's UID being
 * non-empty. One eager instance serves as the socket layer's account provider, reading CID, SSO
 * and login state from the same static user.
 */
package com.elveza.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.account.bean.FundUser;
import com.elveza.account.bean.User;
import com.elveza.account.handler.AccountStateHelper;
import com.elveza.android.data.ChangeNotifier;
import com.elveza.android.observer.Observer2;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.manager.SelfStockManager;

/**
 * @desc: 用户帐号信息管理工具类
 */

public class AccountManager implements SocketPermissionUtil.AccountProvider {

    /**
     * Every save here writes to this file, and UserLevelManager reads and writes the same file, so
     * changing the name would leave previously stored values unread.
     */
    public static final String PREFS_NAME = "eastmoney";

    public final static String SINA = "sina";
    public final static String TENCENT = "tencent";
    public final static String WEIXIN = "weixin";
    public final static String REGISTER = "register";

    /**
     * refreshSelfStocks brackets its work with beginUpdate and endUpdate on this notifier, and
     * observers added through addObserver register here.
     */
    private static ChangeNotifier<User> userCache = new ChangeNotifier<User>();

    /**
     * Public and mutable, so other classes read and change it directly; such direct changes reach
     * observers only when made inside a cache update.
     */
    public static User user = new User();
    private static FundUser fundUser = new FundUser();

    /**
     * 判断用户是否已登录
     *
     * @return true:已登录，false:未登录
     */
    /** Set when the signed-in account changed (a login result came in) since the last read. */
    private static volatile boolean accountChanged;

    public static void setAccountChanged(boolean changed) {
        accountChanged = changed;
    }

    /**
     * Synchronized on the class; a null or empty UID, as after the user is cleared, reads as
     * logged out.
     */
    public static synchronized boolean isLoggedIn() {
        return StringUtil.isNotEmpty(user.getUID());
    }

    /**
     * 保存虚拟用户标志。
     */
    public static void saveVFlag(boolean vflag) {
        user.setvFlag(vflag);
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // commit() writes synchronously and blocks the calling thread until the file is written,
        // unlike apply().
        editor.putBoolean("vuser", vflag).commit();
    }

    /**
     * 保存绑定手机号。
     */
    public static void saveBindPhone(String uMobPhone, String bindPhone) {
        user.setuMobPhone(uMobPhone);
        user.setBindPhone(bindPhone);
        // Binding a phone also marks the user as real-name, both in memory and under the
        // "IsNonRealNameUser" key.
        user.setNonRealNameUser(false);
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The stored keys differ from the setter names ("bindmobile" for the bound phone), so
        // readers must use these exact strings.
        editor.putString("uMobPhone", uMobPhone).putString("bindmobile", bindPhone).putBoolean("IsNonRealNameUser", false).commit();
    }

    /**
     * 保存是否有帐户信息。
     */
    public static void saveHasSecurities(boolean HasSecurities) {
        user.setHasSecurities(HasSecurities);
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("HasSecurities", HasSecurities).commit();
    }

    /**
     * 保存股票组ID。
     */
    public static void saveStockGroupId(String stockGroupId) {
        user.setStockGroupId(stockGroupId);
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("stockGroupId", stockGroupId).commit();
    }

    /**
     * 刷新自选股
     */
    public static void refreshSelfStocks(boolean reset) {
        // Everything up to endUpdate counts as one change of the user for the cache's observers.
        userCache.beginUpdate(user);

        if (!reset) {
            // Without reset, account state is updated and the stored level is cleared with a saved
            // time of 0, so the next isUserLevelExpired call reports it as expired.
            AccountStateHelper.update(false);
            UserLevelManager.resetUserLevel();
        } else {
            // With reset, the ID of the default self-stock group is saved; SelfStockSyncHelper
            // takes this path after a successful sync.
            saveStockGroupId(SelfStockManager.getInstance().getGroupByDefault(true).getGroupId());
        }

        userCache.endUpdate(user);
    }

    public static ChangeNotifier<User> getUserCache() {
        return userCache;
    }

    /**
     * Created eagerly so that getInstance always returns the same provider object.
     */
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    /** The observer hears each change of the user that goes through the user cache. */
    public void addObserver(Observer2<User> observer) {
        userCache.addObserver(observer);
    }

    @Override
    public String getCid() {
        return user.getCID();
    }

    @Override
    public boolean checkLogin() {
        return AccountManager.isLoggedIn();
    }

    @Override
    public String getSso() {
        return user.getSSO();
    }

    /**
     * Recreates the FundUser lazily if the field has been set to null.
     */
    public static FundUser getFundUser() {
        if (fundUser == null) {
            fundUser = new FundUser();
        }
        return fundUser;
    }

    public static void clearFundUserInfo() {
        fundUser.clearUnsrInfo();
    }

}
