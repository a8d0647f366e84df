package com.elveza.trade.prefs;

import android.content.Context;

/**
 * Trade values kept in the app's preferences: the mobile secret (the phone number the account
 * opening verified), sent with the trade login.
 */
public class TradeUrlStore {
    private static final String PREFS = "trade_url_store";
    private static final String KEY_MOBILE_SECRET = "trade_mobile_secret";
    private static final String KEY_QUICK_SELL_URL = "trade_quick_sell_url";

    public static String getTradeMobileSecret(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MOBILE_SECRET, "");
    }

    /** The address of the web trade page that opens when native trade is off ("" when none is set). */
    public static String getTradeQuickSellUrl(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_QUICK_SELL_URL, "");
    }

    public static void saveTradeMobileSecret(Context context, String secret) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_MOBILE_SECRET, secret).commit();
    }
}
