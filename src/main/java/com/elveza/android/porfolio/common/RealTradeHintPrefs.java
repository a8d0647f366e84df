/*
 * Keeps a one-way "don't show again" flag for the real-trade hint in a private SharedPreferences
 * file. Reads default to false, meaning the hint is shown, and nothing here clears the flag once
 * it is set.
 */
package com.elveza.android.porfolio.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 真实交易提示偏好设置管理
 */
public class RealTradeHintPrefs {

    /**
     * 判断真实交易提示是否隐藏
     * 默认为false
     * @return 为true时不显示，否则显示
     */
    public static boolean isRealTradeHintHidden(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("eastmoney_portfolio", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("never_show_real_trade_hint", false);
    }

    public static void hideRealTradeHint(Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("eastmoney_portfolio", Context.MODE_PRIVATE).edit();
        editor.putBoolean("never_show_real_trade_hint", true);
        // apply writes to disk asynchronously, but later reads in the same process already see
        // true.
        editor.apply();
    }
}
