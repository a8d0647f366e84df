/*
 * Saves and reads one login token string in a named shared preferences file, using the application
 * context from a static holder; getToken returns an empty string when no token was saved.
 */
package com.elveza.android.fund.util.token;

import android.content.Context;

import com.elveza.android.fund.util.AppContextHolder;

public class QqTokenStore {
    //QQ注册的APPID
    public static final String APP_ID = "YOUR_QQ_APP_ID";

    public static void saveToken(String token) {
        AppContextHolder.getContext().getSharedPreferences("qq_login_info", Context.MODE_APPEND).edit().putString("qq_token", token).apply();
    }

    public static String getToken() {
        return AppContextHolder.getContext().getSharedPreferences("qq_login_info", Context.MODE_APPEND).getString("qq_token", "");
    }


}
