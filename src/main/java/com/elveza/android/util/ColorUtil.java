/*
 * Resolves colours and drawables through the skin manager's current theme on each call, so results
 * follow whichever skin is active.
 */
package com.elveza.android.util;

import android.graphics.drawable.Drawable;

import skin.lib.SkinManager;

/**
 * Colours and drawables of the current skin.
 */
public class ColorUtil {

    public static int getColor(int resId) {
        return SkinManager.getSkinTheme().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return SkinManager.getSkinTheme().getDrawable(resId);
    }
}
