/*
 * Keeps trade login settings. The online-time option index and the multi-account flag live in
 * private SharedPreferences. Gesture and fingerprint state are read from FingerprintPrefs, and
 * quick-login status comes from UserInfo for A-share accounts and HkTradeAccountManager for Hong
 * Kong accounts. Each clear method turns off one quick-login method. When the other method is also
 * off, it closes quick login for every account in both managers.
 */
package com.elveza.android.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.tradefp.fingerprint.FingerprintPrefs;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

/**
 * 交易登录方式和设置
 */

public class TradeLoginSettings {
    private static final String PREFS_NAME = "trade_login_setting_info";
    private static final String KEY_ONLINE_TIME = "online_time";
    private static final String KEY_MULTI_ACCOUNT_LOGIN = "multi_account_login";
    private static final String KEY_GESTURE_LOGIN = "gesture_login";
    private static final String KEY_FINGERPRINT_LOGIN = "fingerprint_login";

    /**
     * Online-time choices in milliseconds: 10, 30, 120, 240 and 360 minutes. The stored index
     * selects one of them.
     */
    private static final int[] ONLINE_TIME_INTERVALS = new int[]{10 * 60 * 1000, 30 * 60 * 1000,
        120 * 60 * 1000, 240 * 60 * 1000, 360 * 60 * 1000};

    /**
     * 保存最长在线时间选项的index
     */
    public static void setOnlineTime(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background; the in-memory value is visible to readers at
        // once.
        sp.edit().putInt(KEY_ONLINE_TIME, index).apply();
    }

    /**
     * 获取最长在线时间选项的index
     */
    public static int getOnlineTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 0 when nothing is saved, which is the 10-minute option.
        return sp.getInt(KEY_ONLINE_TIME, 0);
    }

    public static long getOnlineTimeInterval(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int index = sp.getInt(KEY_ONLINE_TIME, 0);
        // An index beyond the table falls back to the first entry. For example, index 2 gives
        // 7,200,000 ms, and a stored index of 7 gives 600,000 ms.
        if (index < ONLINE_TIME_INTERVALS.length) {
            return ONLINE_TIME_INTERVALS[index];
        }
        return ONLINE_TIME_INTERVALS[0];
    }

    /**
     * 保存多账户登录类型
     */
    public static void setMultiAccountLogin(Context context, boolean isMultiLogin) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_MULTI_ACCOUNT_LOGIN, isMultiLogin).apply();
    }

    /**
     * 多账户登录类型
     */
    public static boolean isMultiAccountLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // false until a multi-account choice is saved.
        return sp.getBoolean(KEY_MULTI_ACCOUNT_LOGIN, false);
    }

    /**
     * 手势密码方式登录
     */
    public static boolean isGestureLogin(Context context) {
        return FingerprintPrefs.hasSavedPattern(context);
    }

    /**
     * 指纹方式登录
     */
    public static boolean isFingerprintLogin(Context context) {
        return FingerprintPrefs.isTradeFingerprintEnabled(context);
    }

    /**
     * 清除保存的手势信息，必要时关闭所有账号的快捷登录
     */
    public static void clearFingerprintLogin(Context context) {
        // 清掉保存的信息
        FingerprintPrefs.savePattern(context, null);

        // 关闭所有开通快捷登录的账号
        if (!isFingerprintLogin(context)) {
            // Reached only when fingerprint login is also off, so no quick-login method remains
            // for any account.
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
    }

    public static void clearGestureLogin(Context context) {

        // This turns off the fingerprint flag. Quick login for all accounts is then closed only if
        // no gesture pattern is saved either.
        FingerprintPrefs.setTradeFingerprintEnabled(context, false);
        if (!isGestureLogin(context)) {
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
    }

    public static boolean hasOpenHkQuickLogin() {
        // Each of the four checks below asks one manager: Hong Kong or A-share, and opened or not
        // opened.
        return HkTradeAccountManager.getInstance().hasOpenQuickLoginAccount();
    }

    public static boolean hasOpenAStockQuickLogin() {
        return UserInfo.getInstance().hasOpenQuickLoginAccount();
    }

    public static boolean hasUnOpenHkQuickLogin() {
        return HkTradeAccountManager.getInstance().hasUnOpenQuickLoginAccount();
    }

    public static boolean hasUnOpenAStockQuickLogin() {
        return UserInfo.getInstance().hasUnOpenQuickLoginAccount();
    }
}
