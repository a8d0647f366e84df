/*
 * Shared constants: string keys such as url, cookie, zoom and title flags, button labels, and an
 * integer MODE_FLAG.
 */
package com.elveza.android.lib.h5;

public class WebConstants {
    public static final String RIGHT_BTN = "rightbtn";
    public static final String SUPPORT_ZOOM = "supportzoom";
    public static final String IS_SHOW_TITLE = "isShowTitle";
    public static final String COOKIE = "cookie";
    public static final String WEBVIEW_CACHE_MODE = "webview_cachemode";
    /**
     * Fixed labels for the share, close and refresh buttons.
     */
    public static final String BUTTON_LABEL_1 = "分享";
    public static final String BUTTON_LABEL_2 = "关闭";
    public static final String BUTTON_LABEL_3 = "刷新";
    public static final int MODE_FLAG = 4096;
    public static final String URL = "url";
    public static final String LEFT_TITLE = "lefttitle";
    public static final String LEFT_BTN = "leftbtn";
}
