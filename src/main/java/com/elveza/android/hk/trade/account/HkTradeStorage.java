package com.elveza.android.hk.trade.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The HK trade settings kept on the device: the last customer's name and id, and each account's
 * chosen login timeout (an index into the timeout options, 0 when never chosen).
 */
public class HkTradeStorage {

    private static final String PREFS = "hk_trade_storage";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveCustomer(Context context, String name, String userId) {
        prefs(context).edit().putString("customer_name", name).putString("customer_id", userId).apply();
    }

    public static int getTimeoutIndex(Context context, String accountNo) {
        return prefs(context).getInt("timeout_" + accountNo, 0);
    }
}
