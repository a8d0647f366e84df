/*
 * Builds the device and window description returned to JS, either directly for the synchronous
 * call or through a callback. Every result carries brand, model, language, version, OS API level,
 * platform, SDK version and zeroed safe-area insets. A non-null context adds density and screen
 * metrics, with window values taken from an IFundWxActivity's container when the context is one
 * and from whole-window figures otherwise. Lengths go through DensityUtils.convertToRpx, while
 * screen width is the fixed value 750.
 */
package com.teldatro.weex.lib.module.handlers;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.teldatro.weex.lib.util.DensityUtils;
import com.teldatro.weex.lib.util.EnvTypeUtil;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.view.activity.IFundWxActivity;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Locale;

public class SystemInfo {

    public static final String PLATFORM = "android";
    public static final String SDK_VERSION = "0.1.13";

    /**
     * Host-supplied version reported under "version"; stays "1.0.0" until setVersion receives a
     * non-empty value.
     */
    public static String version = "1.0.0";

    public static void setVersion(String version) {
        // Null or empty input keeps the previous value.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        SystemInfo.version = version;
    }


    // JS Sync function
    public static Object getSystemInfoSync(Context context) {
        HashMap<String, Object> map = buildSystemInfo(context);
        return map;
    }

    public static void getSystemInfo(Context context, final JSCallback callback) {
        // Without a callback nothing is built.
        if (callback == null) {
            return;
        }

        HashMap<String, Object> result = buildSystemInfo(context);
        // The full map is handed to the callback through JsCallbackUtil.
        JsCallbackUtil.invokeFailure(result, callback);
    }

    public static HashMap<String, Object> buildSystemInfo(Context context) {
        // A fresh map each call, so changes by one caller never reach later results; "system"
        // holds the integer SDK_INT, not a release name.
        HashMap<String, Object> result = new HashMap<>();
        /**
         * 手机品牌
         */
        result.put("brand", Build.BRAND);
        /**
         * 手机型号
         */
        result.put("model", Build.MODEL);
        /**
         * 语言
         */
        result.put("language", Locale.getDefault().getLanguage());
        /**
         * 版本号，可通过 setVersion 设置
         */
        result.put("version", version);
        /**
         * 操作系统版本
         */
        result.put("system", Build.VERSION.SDK_INT);
        /**
         * android
         */
        result.put("platform", PLATFORM);
        /**
         * SDK 版本
         */
        result.put("sdkVersion", SDK_VERSION);
        /**
         * 安全区域
         */
        result.put("safeAreaInsets", createSafeAreaInsets());


        // With a null context only the eight context-free keys are returned, and no screen or
        // window keys are present.
        if (context != null) {
            /**
             *  屏幕像素比
             */
            result.put("scale",
                    Float.toString(context.getResources().getDisplayMetrics().density));

            /**
             * 设备像素比
             */
            result.put("pixelRatio", DensityUtils.getPixelRatio(context));
            /**
             * 屏幕高度，单位:rpx
             */
            result.put("screenHeight", DensityUtils.convertToRpx(
                    DensityUtils.getScreenHeight(context)));

            /**
             * 屏幕宽度,单位:rpx
             */
            result.put("screenWidth", 750);

            /**
             * 状态栏的高度，单位:rpx
             */
            result.put("statusBarHeight", DensityUtils.convertToRpx(DensityUtils.getStatusBarHeight(context)));
            /**
             * 可使用窗口高度
             */
            if (context instanceof IFundWxActivity) {
                // Inside this activity the usable window is its container, so width, height, top
                // and bottom come from the container's measurements.
                IFundWxActivity wxActivity = (IFundWxActivity) context;

                result.put("windowHeight",
                        DensityUtils.convertToRpx(wxActivity.getContainerHeight()));
                /**
                 * 可使用窗口宽度
                 */
                result.put("windowWidth", DensityUtils.convertToRpx(wxActivity.getContainerWidth()));
                /**
                 * 可使用窗口上边界坐标(在屏幕中纵向，从上到下)
                 */
                result.put("windowTop", DensityUtils.convertToRpx(wxActivity.getContainerTop()));
                /**
                 * 可使用窗口下边界坐标(在屏幕中纵向，从上到下)
                 */
                result.put("windowBottom",
                        DensityUtils.convertToRpx(wxActivity.getContainerBottom()));
                // The environment name is derived from the activity's code by EnvTypeUtil; outside
                // the activity it is fixed to "release".
                result.put("envVersion",EnvTypeUtil.getEnvName(wxActivity.getEnvVersionCode()));
            } else {
                // Outside the activity the window spans the full 750 width, starts below the
                // status bar and reports bottom 0.
                result.put("windowHeight",
                        DensityUtils.convertToRpx(DensityUtils.getWindowHeight(context)));
                /**
                 * 可使用窗口宽度，单位:rpx
                 */
                result.put("windowWidth", 750);
                /**
                 * 可使用窗口上边界坐标(在屏幕中纵向，从上到下)
                 */
                result.put("windowTop", DensityUtils.convertToRpx(DensityUtils.getStatusBarHeight(context)));
                /**
                 * 可使用窗口下边界坐标(在屏幕中纵向，从上到下)
                 */
                result.put("windowBottom", 0);
                result.put("envVersion","release");
            }


        }
        return result;
    }

    // 全部返回0
    private static HashMap<String, Integer> createSafeAreaInsets() {
        // New map each call with top, bottom, left and right all 0.
        HashMap<String, Integer> safeAreaInsets = new HashMap<>();
        safeAreaInsets.put("top", 0);
        safeAreaInsets.put("bottom", 0);
        safeAreaInsets.put("left", 0);
        safeAreaInsets.put("right", 0);
        return safeAreaInsets;
    }

}
