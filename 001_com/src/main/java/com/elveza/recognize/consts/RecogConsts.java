/*
 * Constants for card recognition: enums for the result code, card type, launch channel and ID-card
 * side, the intent extra keys and activity class names, and getAppKey, which maps the running
 * app's package name to a recognition key.
 */
package com.elveza.recognize.consts;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

/**
 * 识别 常量类
 */
public class RecogConsts {

    //扫描结果码
    public enum RECOG_RESULTCODE {
        RECOG_SCAN_RESULT_OK,
        RECOG_SCAN_RESULT_FAIL;

        /**
         * The branch never runs because Boolean.FALSE unboxes to false; it only gives the type a
         * reference to Hack, and the same block recurs in the constructors and initializers below.
         */
        RECOG_RESULTCODE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    //识别类型 银行卡 身份证
    public enum RECOG_TYPE {
        BC_SCAN,
        ID_SCAN;

        RECOG_TYPE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    //调用的UI 单V多F
    public enum RECOG_CHANNEL {
        SCAN_CHANNEL,    // 只扫描
        CAMERA_CHANNEL,  // 拍照
        GALLERY_CHANNEL; // 相册

        RECOG_CHANNEL() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    //扫描模式  正面 - 反面   用于身份证扫描
    public enum RECOG_MODE {
        /**
         * BcRecogFragment reads this value from the intent extra named by scanModeExtra.
         */
        FRONT,
        REAR,
        BOTH;

        RECOG_MODE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    //key
    public static String appKeyExtra = "ex_app_key_k";
    //扫描模式
    public static String scanModeExtra = "ex_scan_mode_k";
    //银行卡扫描ActivityName
    public static String bcCardActivityName = "com.elveza.recognize.activitys.BcCardActivity";
    //身份证扫描ActivityName
    public static String idCardActivityName = "com.elveza.recognize.activitys.IdCardActivity";

    /**
     * 根据packageName获取对应的appKey
     */
    public static String getAppKey(Context context){
        String packageName = context.getPackageName();
        // These are exact, case-sensitive matches on three package names, and any other package
        // gets an empty key.
        if (packageName.equals("com.elveza.android.berlin")){
            return "YOUR_APP_KEY_1";
        }else if (packageName.equals("com.elveza.android.gubaproj")){
            return "YOUR_APP_KEY_2";
        }else if (packageName.equals("com.elveza.android.tokyo")){
            return "YOUR_APP_KEY_3";
        }else {
            return "";
        }
    }

}
