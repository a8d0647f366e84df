/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ColorTemplate (not served by a
 * registry): a colour from its "#rrggbb" text.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        return Color.rgb((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }
}
