/*
 * Opens the soft keyboard, reports its height as the window's visible frame shrinks, and stores or
 * clamps that height. The height is kept in the "input_fragment" preferences under
 * "keyborad_height". The save and read methods are synchronized on the class so that they do not
 * interleave.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

// 键盘相关工具类
public class KeyboardUtil {

    /** Puts the focus in view and opens the soft keyboard for it. */
    public static void showKeyboard(View view) {
        // showSoftInput acts on the focused view, so focus is taken first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 监听键盘高度变化
     *
     * @param handler 当键盘显示时，传递键盘高度
     */
    public static void listenKeyboardHeight(Activity activity, Handler handler) {
        // The listener runs on every global layout pass and is never removed. The handler may
        // therefore get the same height many times.
        if (activity != null) {
            final View decorView = activity.getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    decorView.getWindowVisibleDisplayFrame(r);
                    // The keyboard height is the gap between DensityUtil2.screenHeight() and the
                    // bottom of the visible frame. Example: a screen of 1920 with the frame bottom
                    // at 1100 gives 820, which is sent.
                    int heightDifference = DensityUtil2.screenHeight() - r.bottom;
                    // 高度差超过150px时视为键盘弹出
                    if (heightDifference > 150 && handler != null) {
                        // The height travels as the message's what field.
                        handler.sendEmptyMessage(heightDifference);
                    }
                }
            });
        }
    }

    /**
     * 记录键盘高度
     *
     * @param height 键盘高度
     */
    public static synchronized void saveKeyboardHeight(Activity activity, int height) {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("input_fragment", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The key spelling must match getKeyboardHeight exactly. commit writes synchronously
            // before returning.
            editor.putInt("keyborad_height", height);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取键盘高度
     *
     * @return 键盘高度
     */
    public static synchronized int getKeyboardHeight(Activity activity) {
        int keyboardHeight = 0;
        try {
            SharedPreferences mSharedPreferences = activity.getSharedPreferences("input_fragment", Context.MODE_PRIVATE);
            // Before any save, the default is DensityUtil2.dpToPx(192). On an exception it returns
            // 0.
            keyboardHeight = mSharedPreferences.getInt("keyborad_height", DensityUtil2.dpToPx(192.0F));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return keyboardHeight;
    }

    /**
     * 对键盘高度进行一次校验
     *
     * @param height 键盘高度
     * @return 限定在范围内的键盘高度
     */
    public static int clampKeyboardHeight(Context context, int height) {
        // The bounds are DensityUtil2.dpToPx of 100 and 700. Values outside them snap to the
        // nearer bound.
        int minHeight = DensityUtil2.dpToPx(100.0F);
        int maxHeight = DensityUtil2.dpToPx(700.0F);
        if (height < minHeight) {
            height = minHeight;
        } else if (height > maxHeight) {
            height = maxHeight;
        }
        return height;
    }
}
