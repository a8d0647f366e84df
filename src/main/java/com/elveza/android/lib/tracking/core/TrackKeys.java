/*
 * Collects the string constants the tracking library shares: page actions, flag strings, storage
 * and upload keys, and message type names. Every member is a static final String, so the abstract
 * class is only read through its name.
 */
package com.elveza.android.lib.tracking.core;

/**
 * 各种Key，非特殊情况禁止修改字符串内容
 */

public abstract class TrackKeys {
    // KEY/ACTION类
    public static final String PAGE_ACTION_SLIDE = "slide";
    public static final String PAGE_ACTION_ENTER = "enter";// 进入新页面
    /**
     * The flags are the digit strings "0" to "2", so compare them as strings with equals, not as
     * numbers.
     */
    public static final String FLAG_0 = "0";
    public static final String FLAG_1 = "1";
    public static final String FLAG_2 = "2";
    public static final String KEY_UPLOAD_ACTION = "uploadAction";
    public static final String KEY_UPLOAD_DATA = "uploadData";
    public static final String KEY_IS_WIFI_ONLY = "isWifiOnly";// 是否仅在wifi环境下
    public static final String KEY_TRACKED_EVENT = "trackedEvent";

    public static final String KEY_IS_FIRST_VISIT = "isFirstVisit";// 首次访问标志
    public static final String KEY_IS_TRACK_ACTUAL = "isTrackActual";
    public static final String KEY_TRACK_PAGE_NAME_LIST = "trackPageNameList";
    public static final String KEY_TRACK_SOURCE_TAG_LIST = "trackSourceTagList";

    public static final String KEY_IS_NEW_USER_FIRST = "isNewUserFirst";// 新用户首次安装标志
    public static final String KEY_DEVICE_ID_SAVE = "deviceIdSave";
    /**
     * The values from here on carry a "track" prefix, unlike the keys above, even where the
     * constant name does not.
     */
    public static final String KEY_G_TOKEN = "trackGToken";

    public static final String KEY_ENVIRONMENTAL_TYPE = "trackEnvironmentalType";
    public static final String KEY_CONFIG_URL = "trackConfigUrl";

    public static final String KEY_SERVICE_PUBLIC_INFO = "trackServicePublicInfo";
    public static final String KEY_SAVE_PUBLIC_INFO = "trackSavePublicInfo";
    public static final String KEY_SERVICE_CRASH_TITLE = "trackServiceCrashTitle";

    /**
     * MOBILE_TERMINAL through MATCH_WEB_RESULT have capitalised values, unlike the camelCase keys
     * above; comparisons with equals against them are case-sensitive.
     */
    public static final String MOBILE_TERMINAL = "MobileTerminal";
    public static final String APP_LOGIN = "AppLogin";
    public static final String APP_LOGIN_RECEIPT = "AppLoginReceipt";
    public static final String UPLOAD_VALIDATE_CODE = "UploadValidateCode";
    public static final String UPLOAD_VALIDATE_CODE_RECEIPT = "UploadValidateCodeReceipt";
    public static final String GET_DRAW_DATA = "GetDrawData";
    public static final String UPLOAD_DRAW_DATA = "UploadDrawData";
    public static final String UPLOAD_CONFIG_DATA = "UploadConfigData";
    public static final String MATCH_WEB_RESULT = "MatchWebResult";

    public static final String ACTION_CLICK = "click";// 点击事件

}
