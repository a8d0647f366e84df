/*
 * Converts between environment names and the integer codes used for them, in both directions.
 * Anything that is not exactly "develop" or "trial" falls back to release. So "staging" becomes 0,
 * and getEnvName(0) then gives "release".
 */
package com.teldatro.weex.lib.util;

import android.text.TextUtils;

public class EnvTypeUtil {

    // Environment codes: 0 = release, 1 = develop, 2 = trial
    public static int getEnvTypeCode(String envType){
        if(TextUtils.isEmpty(envType)){
            return 0;
        }
        if(isDevelopEnv(envType)){
            return 1;
        }else if(isTrialEnv(envType)){
            return 2;
        }else {
            return 0;
        }
    }


    public static boolean isReleaseEnv(String envType) {
        return !TextUtils.isEmpty(envType) && "release".equals(envType);
    }

    public static boolean isTrialEnv(String envType) {
        return !TextUtils.isEmpty(envType) && "trial".equals(envType);
    }

    public static boolean isDevelopEnv(String envType) {
        return !TextUtils.isEmpty(envType) && "develop".equals(envType);
    }

    public static String getEnvName(int typeCode){
        String type;
        switch (typeCode){
            case 0:
                type = "release";
                break;
            case 1:
                type = "develop";
                break;
            case 2:
                type = "trial";
                break;
            // Codes outside 0 to 2, such as -1 or 7, are named "release".
            default:
                type = "release";
                break;
        }
        return type;
    }

    public static boolean isReleaseCode(int code) {
        return code == 0;
    }

    public static boolean isTrialCode(int code) {
        return code == 2;
    }

    public static boolean isDevelopCode(int code) {
        return code == 1;
    }
}
