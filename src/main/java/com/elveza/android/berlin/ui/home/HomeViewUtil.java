package com.elveza.android.berlin.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.elveza.android.util.DensityUtil2;

/**
 * Rate texts of the home rows: a portfolio's total rate such as "12.5" shows as "12.5%", in the
 * rise, fall or flat colour of its sign.
 */
public class HomeViewUtil {

    public static void setRateColor(TextView textView, String rate) {
        HomeViewUtils.setChangeColor(textView, rate);
    }

    /**
     * A value such as "+3.2%" or "-1.05" in the colour of its sign.
     */
    public static void setValueColor(TextView textView, String value) {
        HomeViewUtils.setChangeColor(textView, value);
    }

    /**
     * null or "" gives "".
     */
    public static String formatRate(String rate) {
        if (rate == null || rate.length() == 0) {
            return "";
        }
        return HomeViewUtils.appendPercent(rate);
    }

    /**
     * A corner label: white text on a rounded background of the given colour ("#rrggbb"; red when
     * missing or unreadable), at most maxWidth pixels wide.
     */
    public static void setLabelStyle(Context context, TextView label, String backColor, int maxWidth) {
        int color = Color.RED;
        try {
            if (backColor != null && backColor.length() > 0) {
                color = Color.parseColor(backColor);
            }
        } catch (IllegalArgumentException e) {
            color = Color.RED;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(DensityUtil2.dpToPx(8.0F));
        label.setBackgroundDrawable(background);
        label.setTextColor(Color.WHITE);
        label.setMaxWidth(maxWidth);
        label.setSingleLine(true);
    }

    /**
     * A count for a label: 12345 gives "1.2万", 9999 stays "9999".
     */
    public static String formatCount(int count) {
        return HomeViewUtils.formatCount(count);
    }
}
