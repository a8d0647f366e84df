/*
 * Detects the soft keyboard by comparing the window's visible frame with the decor view's height
 * on each global layout pass. Each call adds one more listener that is never removed, and the
 * callback fires on every layout, not only when visibility changes.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardUtil {

    public static final String TAG = "SoftKeyboardUtil";

    /**
     * 监听键盘的显示隐藏，注意这个方法会一直往 Activity 的根 View 里面添加监听，需要使用方自己懂得在合适的时机移除~~
     */
    public static void addKeyboardListener(Activity activity, final OnKeyboardListener listener) {
        if (listener == null) {
            return;
        }
        // A finishing activity gets no listener.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // 可见区域的高度
                int screenHeight = rect.bottom - rect.top;
                // 整个窗口的高度
                int wholeWindowHeight = decorView.getHeight();
                // 可见区域高度与整个窗口高度比值
                double visibleFullPercent = (double) screenHeight / (double) wholeWindowHeight;
                // 大于 0.8 几乎就可以认为是完全可见的体积
                final boolean show = !(visibleFullPercent > 0.8);
                if (listener == null) {
                    return;
                }
                // Example: a 2000 px window with a 1200 px visible frame gives 0.6, reported shown
                // with height 800; a 1950 px frame gives 0.975, reported hidden with height 50.
                listener.onKeyboardVisibilityChanged((wholeWindowHeight - screenHeight), show);
            }
        });
    }


    public interface OnKeyboardListener {
        /**
         * 窗口布局变化时回调这个方法
         *
         * @param keyboardHeight 窗口高度与可见区域高度之差
         * @param keyboardVisible 系统键盘当前是否可见
         */
        void onKeyboardVisibilityChanged(int keyboardHeight, boolean keyboardVisible);
    }


}
