package com.elveza.trade.prefs;

import android.content.Context;

/**
 * Trade values kept in the app's preferences: the mobile secret (the phone number the account
 * opening verified), sent with the trade login.
 */
public class TradeUrlStore {
    private static final String PREFS = "trade_url_store";
    private static final String KEY_MOBILE_SECRET = "trade_mobile_secret";

    public static String getTradeMobileSecret(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MOBILE_SECRET, "");
    }

    public static void saveTradeMobileSecret(Context context, String secret) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_MOBILE_SECRET, secret).commit();
    }
}
