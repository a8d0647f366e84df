/*
 * Shared vocabulary for the recognition module: enums for business type, image mode, capture
 * channel and result code, plus the intent extra keys, broadcast actions and activity class names
 * that the presenter and the scan screens use to hand data to each other. A scan result broadcast
 * carries its type, state, channel, path and message under the EXTRA_RESULT_* keys. getAppKey
 * picks a key for the host app from its package name.
 */
package com.elveza.recognize.consts;

import android.content.Context;

public class RecogConsts {

    /* 业务类型 */
    public enum RECOG_TYPE {
        BC_SCAN, // 银行卡扫描
        ID_SCAN // 身份证扫描
    }

    /* 扫描图片模式 */
    public enum RECOG_MODE {
        FRONT, // 身份证正面
        REAR, // 身份证反面
        BOTH // 身份证正反面
    }

    /* 扫描方式 */
    public enum RECOG_CHANNEL {
        SCAN_CHANNEL, // 扫描
        CAMERA_CHANNEL, // 拍照
        GALLERY_CHANNEL // 相册
    }

    /* 扫描识别结果 */
    public enum RECOG_RESULTCODE {
        RECOG_SCAN_RESULT_OK, // 扫描成功
        RECOG_SCAN_RESULT_FAIL // 扫描失败
    }

    /* DEBUG信息 */
    public static final boolean DEBUG = true;

    /* 消息常量 */
    public static final int MSG_AUTO_FOCUS = 100; // 自动对焦

    /* 控件或业务过程状态码 */
    public static final int STATE_RUNNING = 1;
    /**
     * RecogPresenter passes this as the getIntExtra default, so it applies when the state extra is
     * present but cannot be read as an int.
     */
    public static final int STATE_UNKNOWN = 2;
    /**
     * A result broadcast with this state delivers no result and makes RecogPresenter unregister
     * its receiver, which ends the scan session.
     */
    public static final int STATE_FINISHED = 3;

    /* 标志常量 */
    public static String EXTRA_APP_KEY = "ex_app_key_k";
    /**
     * The value stored under this key is a RECOG_MODE enum, read back with getSerializableExtra.
     */
    public static String EXTRA_SCAN_MODE = "ex_scan_mode_k"; // 扫描图片模式
    public static final String EXTRA_SKIP_CLASS = "SCAN_SKIP_CLASS_NAME_K";

    /**
     * Action of the broadcast sent from the scan screens; RecogPresenter's receiver filters on it.
     */
    public static final String ACTION_SCAN_RESULT = "com.elveza.recognition.SCAN_RESULT"; // 扫描结果广播
    public static final String EXTRA_RESULT_TYPE = "SCAN_RESULT_TYPE_K"; // 业务类型
    public static final String EXTRA_RESULT_STATE = "SCAN_RESULT_STATE_K"; // 识别结果状态码
    public static final String EXTRA_RESULT_CHANNEL = "SCAN_RESULT_CHANNEL_K"; // 扫描方式
    public static final String EXTRA_RESULT_PATH = "SCAN_RESULT_PATH_K"; // 扫描路径
    public static final String EXTRA_RESULT_MESSAGE = "SCAN_RESULT_MESSAGE_K"; // 结果信息

    /**
     * Flows the other way from ACTION_SCAN_RESULT: from the caller to the display side, sent by
     * sendCallback.
     */
    public static final String ACTION_CALLBACK_INPUT = "CALLBACK_INPUT_MESSAGE_K"; // 图片回调广播
    public static final String EXTRA_CALLBACK_DATA = "DATA_CALLBACK_K"; // 传输的扫描图片回调数据

	/**
	 * Passed to Intent.setClassName together with the caller's context, so the class is resolved
	 * inside the calling app's package.
	 */
	public static String BC_ACTIVITY_CLASS = "com.elveza.recognize.activitys.BcCardActivity"; // 银行卡扫描界面类完整名
	public static String ID_ACTIVITY_CLASS = "com.elveza.recognize.activitys.IdCardActivity"; // 身份证扫描界面类完整名

    // app keys
    private static final String KEY_BERLIN = "APP_KEY_PLACEHOLDER_BERLIN";
    private static final String KEY_TOKYO = "APP_KEY_PLACEHOLDER_TOKYO";
    private static final String KEY_GUBA = "APP_KEY_PLACEHOLDER_GUBA";

    // package names
    private static final String PKG_BERLIN = "com.elveza.android.berlin";
    private static final String PKG_GUBA = "com.elveza.android.gubaproj";
    private static final String PKG_TOKYO = "com.elveza.android.tokyo";

    // 映射Recognition扫描数据类型至String变量
    private static final String TYPE_BC_SCAN_NAME = "BC_SCAN";
    private static final String TYPE_ID_SCAN_NAME = "ID_SCAN";

    // 映射Recognition扫描和回显时图片模式至String变量
    private static final String MODE_FRONT_NAME = "FRONT";
    private static final String MODE_REAR_NAME = "REAR";
    private static final String MODE_BOTH_NAME = "BOTH";

    // 映射Recognition扫描和回显时图片通道至String变量
    private static final String CHANNEL_SCAN_NAME = "SCAN_CHANNEL";
    private static final String CHANNEL_CAMERA_NAME = "CAMERA_CHANNEL";
    private static final String CHANNEL_GALLERY_NAME = "GALLERY_CHANNEL";

    /**
     * 依据宿主APP包名绑定key
     */
    public static String getAppKey(Context context) {
        // Stays empty when the package name matches none of the three entries, and that empty key
        // is returned.
        String key = "";
        // Matching uses exact equals, so a package name with any extra suffix falls through to the
        // empty key.
        String pkgName = context.getPackageName();
        if (pkgName.equals(PKG_BERLIN)) {
            key = KEY_BERLIN;
        } else if (pkgName.equals(PKG_GUBA)) {
            key = KEY_GUBA;
        } else if (pkgName.equals(PKG_TOKYO)) {
            key = KEY_TOKYO;
        }

        return key;
    }
}
