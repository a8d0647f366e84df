/*
 * Stores a two-value text size mode for quote tables in a private SharedPreferences file and turns
 * it into pixel sizes and column widths. Mode 0, the default when nothing is saved, uses the
 * larger sizes, and mode 1 uses sizes 2sp smaller. Each size getter reads the mode again, so the
 * widths follow the current setting. Views can watch the file through registerListener to redraw
 * when the mode changes.
 */
package com.elveza.stock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil2;

/**
 * 行情表格文字大小
 * 
 *
 */
public class HqTableTextSize {

    /**
     * 设置字体大小模式，只接受0和1
     */
    public static void setTextSizeMode(int mode) {
        // Any other value is ignored without an error. commit writes the value synchronously
        // before returning.
        if (mode == 0 || mode == 1) {
            AppContext.getInstance().getSharedPreferences("HQTableTextSizeSP", Context.MODE_PRIVATE)
                            .edit().putInt("hq_table_text_size", mode)
                            .commit();
        }
    }

    /**
     * 获取字体大小模式
     */
    public static int getTextSizeMode() {
        return AppContext.getInstance().getSharedPreferences("HQTableTextSizeSP", Context.MODE_PRIVATE)
                        .getInt("hq_table_text_size",
                                        0);
    }

    /**
     * 注册变更字号回调
     */
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (null != listener) {
            // The listener watches the same file the mode is written to. SharedPreferences holds
            // listeners only weakly, so the caller must keep its own reference. Failures are
            // caught and ignored.
            try {
                AppContext.getInstance()
                                .getSharedPreferences("HQTableTextSizeSP", Context.MODE_PRIVATE)
                                .registerOnSharedPreferenceChangeListener(listener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 注销变更字号回调
     */
    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (null != listener) {
            try {
                AppContext.getInstance()
                                .getSharedPreferences("HQTableTextSizeSP", Context.MODE_PRIVATE)
                                .unregisterOnSharedPreferenceChangeListener(listener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取普通字体类型的大小
     */
    public static float getNormalTextSize() {
        // Mode 0 gives 17sp and mode 1 gives 15sp, each converted to pixels.
        float size = DensityUtil2.spToPx(17.0F);
        if (getTextSizeMode() == 1) {
            size = DensityUtil2.spToPx(15.0F);
        }
        return size;
    }

    /**
     * 获取大字体类型的真实大小
     */
    public static float getLargeTextSize() {
        // Mode 0 gives 19sp and mode 1 gives 17sp, so the large size in mode 1 equals the normal
        // size in mode 0.
        float size = DensityUtil2.spToPx(19.0F);
        if (getTextSizeMode() == 1) {
            size = DensityUtil2.spToPx(17.0F);
        }
        return size;
    }

    /** Width in pixels of a price column: a price of 8 characters at the normal text size. */
    public static float getPriceWidth() {
        // A new Paint with only the text size set is used on each call, so the width does not
        // reflect any typeface the table applies.
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(getNormalTextSize());
        return paint.measureText("00000.00");
    }

    /** Width in pixels of a change column: a signed percentage at the normal text size. */
    public static float getChangeWidth() {
        android.graphics.Paint paint = new android.graphics.Paint();
        // The measurement works as in getPriceWidth, but the sample text includes a sign and a
        // percent sign.
        paint.setTextSize(getNormalTextSize());
        return paint.measureText("+00.00%");
    }
}
