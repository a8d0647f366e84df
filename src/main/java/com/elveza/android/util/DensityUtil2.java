/*
 * Reads AppContext's display metrics on every call to convert dp and sp to pixels, report the
 * screen size, and shrink a text size until a row of labels fits across the screen. The dp
 * conversions round to int; the sp ones return unrounded floats.
 */
package com.elveza.android.util;

import android.graphics.Paint;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Unit conversions and screen size from the application's display metrics.
 */
public class DensityUtil2 {

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(float sp) {
        return sp * metrics().scaledDensity;
    }

    public static float pxToSp(float px) {
        return px / metrics().scaledDensity;
    }

    public static int screenWidth() {
        return metrics().widthPixels;
    }

    public static int screenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth();
    }

    public static int getScreenHeight() {
        return screenHeight();
    }

    /**
     * The largest size, at most textSize (px), at which every item fits in an equal share of the
     * screen width with some padding; never below 8sp.
     */
    public static float fitTextSize(List<String> items, float textSize) {
        // With no items there is nothing to measure, so the size comes back unchanged.
        if (items == null || items.isEmpty()) {
            return textSize;
        }
        // Each item gets an equal share of the width less 8dp; e.g. 1080px and 4 items at density
        // 3 give 270 - 24 = 246px.
        float available = screenWidth() / (float) items.size() - dpToPx(8);
        float min = spToPx(8);
        Paint paint = new Paint();
        float size = textSize;
        // Steps down 1px at a time until every non-null item measures within the share.
        while (size > min) {
            paint.setTextSize(size);
            boolean fits = true;
            for (String item : items) {
                if (item != null && paint.measureText(item) > available) {
                    fits = false;
                    break;
                }
            }
            if (fits) {
                break;
            }
            size -= 1;
        }
        // If the loop ran down to or below min, min is returned; a textSize already under min
        // never enters the loop and comes back as is.
        return Math.max(size, Math.min(min, textSize));
    }
}
