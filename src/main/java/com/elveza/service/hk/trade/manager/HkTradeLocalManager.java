package com.elveza.service.hk.trade.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Local settings of the HK/US trade accounts, kept in a preference file of their own.
 */
public class HkTradeLocalManager {

    private static final String HK_TRADE_SHARE_PREF_FILE = "hk_trade_share_pref";
    /** The session timeout index used while an account has none saved. */
    private static final int ONLINE_TIME_DEFAULT_POSITION = 3;
    private static final String KEY_ACCOUNT_TIME = "account_time";

    /** The session timeout index saved for the account, else the default (3). */
    public static int getTradeOnlineTimePosition(Context context, String account) {
        if (TextUtils.isEmpty(account) || context == null) {
            return ONLINE_TIME_DEFAULT_POSITION;
        }
        return context.getSharedPreferences(HK_TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE)
                .getInt(account, ONLINE_TIME_DEFAULT_POSITION);
    }

    /** Whether an HK/US trade account has logged in here before: one has its settings saved. */
    public static boolean isHasLoginAccount(Context context) {
        return context != null && !context.getSharedPreferences(HK_TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE)
                .getAll().isEmpty();
    }

    /** Saves the session timeout index under the account; an empty account saves nothing. */
    public static void saveTradeOnlineTimePosition(Context context, String account, int position) {
        if (!TextUtils.isEmpty(account) && context != null) {
            context.getSharedPreferences(HK_TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit()
                    .putInt(account, position).commit();
        }
    }

    /**
     * The HK/US fund accounts that logged in here before (each has its session timeout saved on
     * login), in order; null when none did.
     */
    public static String[] getTradeFuncNumberArray(Context context) {
        if (context == null) {
            return null;
        }
        List<String> accounts = new ArrayList<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(HK_TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE)
                .getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                accounts.add(entry.getKey());
            }
        }
        Collections.sort(accounts);
        return accounts.isEmpty() ? null : accounts.toArray(new String[accounts.size()]);
    }

    /** When an HK/US account last logged in here (ms), 0 when none did. */
    public static long getAccountTime(Context context) {
        return context == null ? 0 : context.getSharedPreferences(HK_TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE)
                .getLong(KEY_ACCOUNT_TIME, 0);
    }

    /** Keeps now as the time an HK/US account last logged in here. */
    public static void saveAccountTime(Context context) {
        if (context != null) {
            context.getSharedPreferences(HK_TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit()
                    .putLong(KEY_ACCOUNT_TIME, System.currentTimeMillis()).commit();
        }
    }

    /** Keeps that the quick-login prompt was shown for the HK/US fund account. */
    public static void saveQuickLoginFlag(Context context, String fundId) {
        context.getSharedPreferences("hk_trade_quick_login_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("isQuickLoginShow" + fundId, true).commit();
    }

    /** Whether the quick-login prompt was shown for the HK/US fund account. */
    public static boolean isQuickLoginShow(Context context, String fundId) {
        return context.getSharedPreferences("hk_trade_quick_login_pref", Context.MODE_PRIVATE)
                .getBoolean("isQuickLoginShow" + fundId, false);
    }

    /** Whether the trade home shows the asset values (true until the user hides them). */
    public static boolean getDefaultTradeHomeAssetsVisibility(Context context) {
        return context == null || context.getSharedPreferences("trade_home_assets_pref", Context.MODE_PRIVATE)
                .getBoolean("assets_visible", true);
    }

    /** Keeps whether the trade home shows the asset values. */
    public static void setDefaultTradeHomeAssetsVisibility(Context context, boolean visible) {
        if (context != null) {
            context.getSharedPreferences("trade_home_assets_pref", Context.MODE_PRIVATE).edit()
                    .putBoolean("assets_visible", visible).commit();
        }
    }
}
