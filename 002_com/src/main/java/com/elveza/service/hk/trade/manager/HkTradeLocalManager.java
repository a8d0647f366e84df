package com.elveza.service.hk.trade.manager;

import android.content.Context;
import android.text.TextUtils;

/**
 * Local settings of the HK/US trade accounts, kept in a preference file of their own.
 */
public class HkTradeLocalManager {

    private static final String HK_TRADE_SHARE_PREF_FILE = "hk_trade_share_pref";
    /** The session timeout index used while an account has none saved. */
    private static final int ONLINE_TIME_DEFAULT_POSITION = 3;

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
}
