/*
 * Builds a URL whose path carries the platform, OS version, device name and build number, followed
 * by query parameters for the two payment flags, the user's PI and a random number.
 */
package com.elveza.android.common;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppUtil;

public class UrlBuilder {
    /**
     * 
     * @param baseUrl (base path of site)
     * @param ali true or false
     * @param wechat true or false
     * @return the built url
     */
    public static String buildUrl(String baseUrl, boolean ali, boolean wechat){
        String pi = AccountManager.user.getPI();
        String osVersion = Build.VERSION.RELEASE;
        String deviceName = AppUtil.getProductName();
        String appVersion = String.valueOf(AppUtil.getBuildNumber());
        // Adds a slash only when baseUrl lacks one. Values are joined without URL encoding, and a
        // null PI becomes the text null. For base site/pay with ali true and wechat false, the
        // result is site/pay/android/<os>/<device>/<build>?ali=1&wechat=0&pi=<pi>&r=<n>.
        StringBuffer buff = new StringBuffer()
            .append(baseUrl)
            .append(baseUrl.endsWith("/") ? "" : "/")
            .append("android/")
            .append(osVersion + "/")
            .append(deviceName + "/")
            .append(appVersion + "?")
            .append("ali=" + (ali ? 1 : 0))
            .append("&wechat=" + (wechat ? 1 : 0))
            .append("&pi=" + pi)
            .append("&r=" + (long)(Math.random() * 10 * 1000000000.0));
        // r is Math.random() times 10^10 truncated to a long, giving a value from 0 to 9999999999.
        return buff.toString();
    }
}
