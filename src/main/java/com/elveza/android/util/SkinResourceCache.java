/*
 * Memoizes colors, color state lists and drawables looked up through the current SkinTheme. Keys
 * join the theme's string form with the resource id, so switching themes gives new keys while
 * earlier themes' entries stay in the maps.
 */
package com.elveza.android.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;
import java.util.WeakHashMap;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
* @desc 缓存通过SkinTheme取得的颜色和图片，避免重复获取
*/
public class SkinResourceCache {

    /**
     * Hashtable is synchronized, so concurrent lookups do not corrupt it; two threads may still
     * both miss and fetch the same value.
     */
    private static Hashtable<String, Object> colorCache = new Hashtable<>();
    /**
     * Keys are held weakly and nothing else refers to them, so drawable entries can vanish at any
     * collection and are then fetched again.
     */
    private static WeakHashMap<String, Drawable> drawableCache = new WeakHashMap<>();

    public static int getSkinColor(int resId) {
        SkinTheme theme = SkinManager.getCurrentTheme();
        String key = theme + "color["+resId+"]";
        Object color = colorCache.get(key);
        if (color == null) {
            color = theme.getColor(resId);
            colorCache.put(key, color);
        }
        return (Integer) color;
    }

    public static ColorStateList getSkinColorStateList(int resId) {
        SkinTheme theme = SkinManager.getCurrentTheme();
        String key = theme + "color["+resId+"]";
        Object color = colorCache.get(key);
        if (color == null) {
            color = theme.getColorStateList(resId);
            colorCache.put(key, color);
        }
        return (ColorStateList) color;
    }

    public static Drawable getSkinDrawable(int resId) {
        SkinTheme theme = SkinManager.getCurrentTheme();
        String key = theme + "color["+resId+"]";
        Drawable drawable = drawableCache.get(key);
        if (drawable == null) {
            drawable = theme.getDrawable(resId);
            drawableCache.put(key, drawable);
        }
        return drawable;
    }
}
