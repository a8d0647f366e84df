/*
 * Builds a request address from a base by appending the platform, OS release, app version and
 * product id as path segments, then the ali and wechat flags, the user's pi value and a random
 * number as query parameters.
 */
package com.elveza.android.constants;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.util.ThreadUtil;

/**
 * <p>拼接带设备与版本参数的地址</p>
 * 
 */
public class UrlBuilder {

    public static String buildUrl(String base, boolean ali, boolean wechat) {
        // 获取 pi 值
        String pi = AccountManager.user.getPI();
        // 系统版本
        String platform = Build.VERSION.RELEASE;
        // 当前版本号，
        String appVersionName = ThreadUtil.getAppVersionName();

        // 产品id号
        int productId = ThreadUtil.getProductId();

        // 拼接地址
        StringBuffer url = new StringBuffer();

        // A slash is added only when base lacks one; e.g. base ".../api", release "9", version
        // "1.0", product 5, ali true, wechat false gives
        // ".../api/android/9/1.0/5?ali=1&wechat=0&pi=...&r=...".
        url.append(base).append(base.endsWith("/") ? "" : "/")
                .append("android/").append(platform + "/")
                .append(appVersionName + "/").append(productId + "?")
                .append("ali=" + (ali ? 1 : 0))
                .append("&wechat=" + (wechat ? 1 : 0))
                .append("&pi=" + pi + "" )
                .append("&r=" + (long)(Math.random() * 10.0 * 1e9));// 增加随机数
        return url.toString();
    }
}
