/*
 * Detects the soft keyboard by comparing an activity's decor view height with the bottom of its
 * visible window frame, less the navigation bar height. The constructor registers the helper as a
 * global-layout listener on the given view, loads the last saved keyboard height and measures the
 * navigation bar once. Each layout pass then recomputes the visible state and, only when it flips,
 * saves a changed height to private preferences and notifies the KeyboardListener. release()
 * detaches it. Static helpers also read navigation bar presence and action bar height, and clamp a
 * height to 192–700 dp.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class KeyboardHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Preference file and key under which the height persists; renaming either loses heights
     * already saved.
     */
    public static final String PREFS_NAME = "input_fragment";
    public static final String KEY_KEYBOARD_HEIGHT = "keyborad_height";
    private Activity activity;
    private Context context;
    private boolean hasFullScreenMode;
    /**
     * Last height recorded while the keyboard was shown, seeded from preferences (192 dp converted
     * by dpToPx when nothing is saved).
     */
    private int keyboardHeight;
    private KeyboardListener listener;
    /**
     * Last state reported to the listener; onGlobalLayout compares against it so callbacks fire
     * only on a change.
     */
    private boolean keyboardShowing = false;
    private final View rootView;
    /**
     * Measured once in the constructor; later changes to the navigation bar are not picked up.
     */
    private int navigationBarHeight = 0;
    private int screenHeight = 0;

    public KeyboardHeightHelper(Context context, View rootView) {
        this(context, rootView, false);
    }

    /**
     * The context must be an Activity: it is cast below and its window's decor view is what every
     * measurement reads.
     */
    public KeyboardHeightHelper(Context context, View rootView, boolean hasFullScreenMode) {
        this.context = context;
        this.rootView = rootView;
        this.hasFullScreenMode = hasFullScreenMode;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.activity = (Activity) context;
        keyboardHeight = getSavedKeyboardHeight(activity);
        navigationBarHeight = getNavigationBarHeight();
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public void onGlobalLayout() {

        // onGlobalLayout方法会被执行多次，我们只有当状态发生变化的时候，再去回调我们的逻辑
        boolean isShow = isKeyboardShowing();
        if (keyboardShowing != isShow) {
            // Also measured on a hide, where the gap is at most the 100 dp threshold; that small
            // value, not the saved height, is what the listener receives when the keyboard closes.
            int curKeyboardHeight = getKeyboardHeight();
            //键盘显示且与已经记录的高度不一致则更新高度记录
            if (isShow && keyboardHeight != curKeyboardHeight) {
                keyboardHeight = curKeyboardHeight;
                // Persisted so the next helper instance starts from the real height instead of the
                // 192 dp default.
                KeyboardHeightHelper.saveKeyboardHeight(activity, keyboardHeight);
            }
            //发起回调
            if (listener != null) {
                listener.onKeyboardChanged(isShow, curKeyboardHeight);
            }
            keyboardShowing = isShow;
        }
    }

    /**
     * Overrides the remembered state; if it disagrees with the screen, the next layout pass fires
     * a callback that brings them back in line.
     */
    public void setKeyboardShowing(boolean showing) {
        this.keyboardShowing = showing;
    }

    /**
     * Real display height, including system decorations, minus the app-usable display height, read
     * through a reflective getRealMetrics call. Example: 2340 real and 2214 usable gives 126. Any
     * reflection failure leaves 0.
     */
    public int getNavigationBarHeight() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int navigationBarHeight = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            navigationBarHeight = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * 判断软键盘显示或者隐藏
     *
     * @return true 显示(已扣除导航栏高度,防止导航栏显示隐藏被误判为键盘)
     */
    public boolean isKeyboardShowing() {
        Activity activity = (Activity) context;
        int dialogHeight = activity.getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // A gap above 100 dp counts as a keyboard. For example, at density 3 the threshold is 300
        // px, so decor 2340, frame bottom 1500 and nav bar 126 leave 714 px and report shown.
        final int ERROR_HEIGHT = DisplayFormatUtil.dpToPx(context, 100.0F);
        if (dialogHeight - r.bottom - navigationBarHeight > ERROR_HEIGHT) {
            //键盘显示
            return true;
        } else {
            //键盘隐藏
            return false;
        }
    }

    /**
     * 获取软键盘高度(已扣除导航栏高度)
     */
    public int getKeyboardHeight() {
        Activity activity = (Activity) context;
        int dialogHeight = activity.getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Same difference as isKeyboardShowing without the threshold; while hidden it can be small
        // or even negative when the frame bottom equals the decor height.
        return dialogHeight - r.bottom - navigationBarHeight;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // Starts from the framework's config_showNavigationBar flag, or false when that resource
        // id is absent.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }
        // 检查是否存在“qemu.hw.mainkeys”的系统属性
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // A value of 1 means hardware keys and no bar, 0 forces a bar, and any other value
            // keeps the resource result; a failed reflective read is ignored the same way.
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }
        return hasNav;
    }

    public static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize to pixels; returns 0 when the theme does not define
        // it.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    private int getStatusBarHeight() {
        if (context == null) {
            return 0;
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = -1;
        }
        return result;
    }


    /**
     * Static synchronized, so saves and reads through these two methods share the class lock;
     * failures are printed and otherwise ignored.
     */
    public synchronized static void saveKeyboardHeight(Activity activity, int keyboardHeight) {
        try {
            SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = sp.edit();
            mEditor.putInt(KEY_KEYBOARD_HEIGHT, keyboardHeight);
            mEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static int getSavedKeyboardHeight(Activity activity) {
        int keyboardHeight = 0;
        try {
            SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // With nothing saved this returns 192 dp in pixels, the same as the clamp minimum; if
            // the read throws, 0 is returned.
            keyboardHeight = sp.getInt(KEY_KEYBOARD_HEIGHT, DisplayFormatUtil.dpToPx(activity, 192.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyboardHeight;
    }

    /**
     * 限制键盘显示的值域边界
     *
     * @param keyboardHeight
     * @return
     */
    public static int clampKeyboardHeight(Context context, int keyboardHeight) {
        // Example at density 3: the bounds are 576 and 2100 px, so 400 becomes 576, 2500 becomes
        // 2100, and 900 is returned unchanged.
        int minHeight = DisplayFormatUtil.dpToPx(context, 192.0F);
        int maxHeight = DisplayFormatUtil.dpToPx(context, 700.0F);
        if (keyboardHeight < minHeight) {
            keyboardHeight = minHeight;
        } else if (keyboardHeight > maxHeight) {
            keyboardHeight = maxHeight;
        }
        return keyboardHeight;
    }

    public void setOnKeyboardListener(KeyboardListener keyboardListener) {
        this.listener = keyboardListener;
    }

    /**
     * Removes the listener only while the observer is alive, since a dead ViewTreeObserver throws
     * on removal; clearing listener stops callbacks even if removal was skipped.
     */
    public void release() {
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
        listener = null;
    }

    /**
     * Receives show/hide transitions only; keyboardHeight is the currently measured gap, not the
     * saved height.
     */
    public interface KeyboardListener {
        /**
         * 键盘显示状态变化时回调
         *
         * @param isShowing
         * @param keyboardHeight
         */
        void onKeyboardChanged(boolean isShowing, int keyboardHeight);
    }
}
