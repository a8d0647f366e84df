/*
 * Sets a digit typeface, loaded once from the app assets, on a single TextView or on every
 * TextView inside a view tree. applyDigitalFont loads the cached typeface and dispatches the view.
 * applyToChildren walks one level of children and re-enters applyDigitalFont for each nested
 * group, so the recursion reaches the whole tree.
 */
package com.elveza.android.trade.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;

/**
 * 数字字体工具类
 * 用于统一管理交易系统中数字的字体样式
 */
public class DigitalFontUtil {
    
    /**
     * Loaded lazily on the first call and reused by all later calls. It stays null if loading
     * failed, so the next call tries again.
     */
    private static Typeface digitalTypeface;
    
    /**
     * 应用数字字体到指定的视图
     * @param rootView 根视图
     */
    public static void applyDigitalFont(View rootView) {
        // Any exception, including a missing font asset, ends the pass silently.
        try {
            if (rootView != null) {
                if (digitalTypeface == null) {
                    digitalTypeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "fonts/digital.ttf");
                }
                
                // 如果是ViewGroup，递归处理所有子View
                if (rootView instanceof ViewGroup) {
                    applyToChildren(rootView);
                } else {
                    // 如果是单个TextView也直接应用
                    applyToTextView(rootView);
                }
            }
        } catch (Exception e) {
            // 忽略字体加载错误
        }
    }
    
    /**
     * 将数字字体应用到TextView
     * @param view 要应用字体的视图
     */
    private static void applyToTextView(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(digitalTypeface);
        }
    }
    
    /**
     * 递归应用数字字体到视图的所有子视图
     * @param parent 父视图
     */
    private static void applyToChildren(View parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // Views that are neither TextView nor ViewGroup are skipped.
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(digitalTypeface);
                } else if (child instanceof ViewGroup) {
                    // 递归处理ViewGroup
                    applyDigitalFont(child);
                }
            }
        }
    }
}
