/*
 * Measures the soft keyboard height from window layout changes and keeps the last known height in
 * SharedPreferences. listenKeyboardHeight reports measured heights to a Handler, which a caller
 * can persist with saveKeyboardHeight and read back later with getKeyboardHeight.
 * clampKeyboardHeight bounds a height to the pixel equivalents of 100dp and 700dp. The two storage
 * methods are synchronized on the class, so a save and a read never interleave.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘高度工具类
 */
public class KeyboardHeightUtils {

    public static final String PREFS_NAME = "input_fragment";
    public static final String KEY_HEIGHT = "keyborad_height";

    /**
     * The listener stays registered on the decor view's tree observer and fires on every global
     * layout pass, so the handler may receive the same height many times.
     */
    public static void listenKeyboardHeight(final Activity activity, final Handler handler){
        if (activity == null){
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = DisplayUtil2.getScreenHeight();
                // The visible frame ends where the keyboard begins, so the gap to the full screen
                // height is taken as the keyboard height; a 1920 px screen with r.bottom at 1100
                // gives 820, which passes the 150 threshold.
                int heightDiff = screenHeight - r.bottom;
                if (heightDiff > 150 && handler != null){//差值大于一定值就认为是高度
                    // The height travels as the message's what code, so the receiving handler must
                    // read msg.what.
                    handler.sendEmptyMessage(heightDiff);
                }
            }
        });
    }

    synchronized public static void saveKeyboardHeight(Activity activity, int height) {
        try{
            SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(KEY_HEIGHT, height);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    synchronized public static int getKeyboardHeight(Activity activity) {
        try{
            SharedPreferences sharedPreferences = activity.getSharedPreferences(PREFS_NAME, 0);
            // When nothing has been saved yet, 192dp converted to pixels is returned; if reading
            // throws, 0 is returned instead.
            return sharedPreferences.getInt(KEY_HEIGHT, DisplayUtil2.dipToPx(192));
        }catch (Exception e){
            e.printStackTrace();
            return  0;
        }

    }

    /**
     * 控制键盘高度在有效区间内 100dp-700dp
     * <p/>
     * 小于100dp，取最小值，大于700dp，取最大值
     */
    public static int clampKeyboardHeight(Context context, int height) {
        int lowerLimitHeight = DisplayUtil2.dipToPx(100);
        int upperLimitHeight = DisplayUtil2.dipToPx(700);

        if (height < lowerLimitHeight) {
            height = lowerLimitHeight;
        } else if (height > upperLimitHeight) {
            height = upperLimitHeight;
        }

        return height;
    }
}
