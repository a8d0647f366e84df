/*
 * Builds a recharge page URL and opens it in the H5 module's pay action. The base is the decoded
 * url parameter; WebpagePayConfig.onlineUrl is used when the parameter is absent, and defaultUrl
 * when decoding fails. A path with the OS release, product name, build number and user PI is then
 * appended, and the result must pass H5UrlChecker.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.security.H5UrlChecker;
import com.elveza.android.lib.modules.Modules;
import com.elveza.config.WebpagePayConfig;

import java.net.URLDecoder;

/**
 * 根据 URL 进入充值页面
 */
final class CustomURL$26 extends CustomURL.UrlHandler {
    CustomURL$26() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        String url = WebpagePayConfig.onlineUrl.get();
        Uri uri = Uri.parse(urlString);
        if (uri != null) {
            String queryUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(queryUrl)) {
                try {
                    url = URLDecoder.decode(queryUrl);
                } catch (Exception e) {
                    url = WebpagePayConfig.defaultUrl.get();
                }
            }
        }

        // The suffix is joined as is, so a base ending in pay/ on release 13 becomes
        // pay/android/13/<product>/<build>/?pi=<PI>, while a base without a trailing slash runs
        // straight into android/.
        url += "android/"
                + Build.VERSION.RELEASE
                + "/" + AppUtil.getProductName()
                + "/" + AppUtil.getBuildNumber()
                + "/?pi=" + AccountManager.user.getPI();
        // A URL the checker rejects skips routing, and the base handler still runs.
        if (!H5UrlChecker.isUrlAllowed(url)) {
            return super.handleUrl(urlString, urlContext);
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Modules.route(AppContext.getContext(), ModuleNames.H5, "pay", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
