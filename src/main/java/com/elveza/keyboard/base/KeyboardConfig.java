/*
 * Holds keyboard settings shared across the process in static fields. One is the skin theme, which
 * any builder's setTheme overwrites for later keyboards; the other is the application context,
 * which init stores each time a keyboard is shown.
 */
package com.elveza.keyboard.base;

import android.content.Context;

public class KeyboardConfig {
    private KeyboardConfig() {

    }

    private static KBSkinTheme sTheme = KBSkinTheme.DEFAULT;

    public static KBSkinTheme getTheme() {
        return sTheme;
    }

    public static void setTheme(KBSkinTheme theme) {
        sTheme = theme;
    }

    /**
     * 保存ApplicationContext。
     *
     * @param context
     */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }
}
