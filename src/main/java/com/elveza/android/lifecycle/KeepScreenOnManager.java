/*
 * Keeps the screen-on setting in one place. The global flag lives in shared preferences, and views
 * that opt in are tracked so a change reaches them at once. enableForView tracks a view and
 * applies the current flag. setKeepScreenOn saves the flag and applies it to every tracked view.
 * disableForView untracks a view and turns keep-screen-on off for it. The activity variants act on
 * the window's decor view.
 */
package com.elveza.android.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.Window;

import com.elveza.android.util.AppContext;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * <p>
 *     统一管理屏幕常亮开关状态。
 * </p>
 *
 */
public class KeepScreenOnManager {

    private static KeepScreenOnManager instance;

    /** 当前全局屏幕常亮开关配置 */
    private final SharedPreferences preferences;

    /** 当前已注册的视图列表 */
    private final Set<View> visibleViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /** 读取当前全局屏幕常亮开关配置的 key */
    public static final String KEY_KEEP_SCREEN_ON = "display_keep_screen_on";

    /**
     * 获取唯一实例。
     */
    @UiThread
    public static KeepScreenOnManager getInstance() {
        // Lazy creation has no locking; it relies on the callers running on the UI thread, as the
        // @UiThread annotation marks.
        if (instance == null) {
            instance = new KeepScreenOnManager(AppContext.getContext());
        }
        return instance;
    }

    /**
     * 构造实例。
     */
    private KeepScreenOnManager(Context context) {
        this.preferences = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    }

    /**
     * 获取当前全局屏幕常亮开关配置。
     */
    public boolean isKeepScreenOn() {
        // Returns false when the key has never been written.
        return preferences.getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    /**
     * 设置全局常亮开关配置，并应用到所有已注册视图。
     *
     * @param keepScreenOn {@code true} 表示屏幕常亮。
     */
    @UiThread
    public void setKeepScreenOn(boolean keepScreenOn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_KEEP_SCREEN_ON, keepScreenOn);
        // apply writes to disk asynchronously, but later reads through the same SharedPreferences
        // see the new value at once.
        editor.apply();
        // The set holds views weakly, so views that have been garbage collected are no longer
        // visited.
        for (View view : visibleViews) {
            applyKeepScreenOn(view, keepScreenOn);
        }
    }

    /**
     * 允许指定窗口的当前视图应用常亮开关配置。
     *
     * @param activity 需要应用常亮配置的窗口。
     */
    @UiThread
    public void enableForActivity(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                enableForView(window.getDecorView());
            }
        }
    }

    /**
     * 允许指定的视图应用常亮开关配置。
     *
     * @param view 需要应用常亮配置的视图。
     */
    @UiThread
    public void enableForView(View view) {
        // add returns false for a view already tracked, so a repeated enable does not apply the
        // flag again.
        if (view != null && visibleViews.add(view)) {
            applyKeepScreenOn(view, isKeepScreenOn());
        }
    }

    /**
     * 禁止指定窗口的当前视图应用常亮开关配置。
     *
     * @param activity 需要禁止应用常亮配置的窗口。
     */
    @UiThread
    public void disableForActivity(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                disableForView(window.getDecorView());
            }
        }
    }

    /**
     * 禁止指定的视图应用常亮开关配置。
     *
     * @param view 需要禁止应用常亮配置的视图。
     */
    @UiThread
    public void disableForView(View view) {
        // Only a tracked view is switched off; disabling an untracked view leaves its state
        // unchanged.
        if (view != null && visibleViews.remove(view)) {
            applyKeepScreenOn(view, false);
        }
    }

    /**
     * 设置视图常亮，忽略View.setKeepScreenOn可能抛出的任何异常。
     */
    private static void applyKeepScreenOn(View view, boolean keepScreenOn) {
        try {
            // Exceptions are swallowed so that one failing view does not stop the loop in
            // setKeepScreenOn.
            view.setKeepScreenOn(keepScreenOn);
        } catch (Throwable ignored) {
            // ignore
        }
    }

}
