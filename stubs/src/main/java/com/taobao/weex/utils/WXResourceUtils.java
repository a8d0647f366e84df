// Stand-in for com.taobao.weex.utils.WXResourceUtils of the Weex SDK (not served by any
// registry): reads colours given as "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)", "rgba(r,g,b,a)"
// or a colour name; Integer.MIN_VALUE when the text is no colour.
package com.taobao.weex.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class WXResourceUtils {

    public static int getColor(String color) {
        return getColor(color, Integer.MIN_VALUE);
    }

    public static int getColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String c = color.trim();
        try {
            if (c.startsWith("#") && c.length() == 4) {
                int r = Integer.parseInt(c.substring(1, 2), 16);
                int g = Integer.parseInt(c.substring(2, 3), 16);
                int b = Integer.parseInt(c.substring(3, 4), 16);
                return Color.rgb(r * 17, g * 17, b * 17);
            }
            if (c.startsWith("rgb")) {
                String inner = c.substring(c.indexOf('(') + 1, c.lastIndexOf(')'));
                String[] parts = inner.split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
