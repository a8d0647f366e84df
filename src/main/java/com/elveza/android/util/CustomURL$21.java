/*
 * Opens the decoded url query parameter in the H5 module's pay action once H5UrlChecker accepts
 * it. A missing, empty or undecodable url opens nothing, and each path ends in the base handler.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.security.H5UrlChecker;
import com.elveza.android.lib.modules.Modules;

import java.net.URLDecoder;

/**
 * 根据 URL 打开产品购买界面
 */
final class CustomURL$21 extends CustomURL.UrlHandler {
    CustomURL$21() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        String url = null;
        Uri uri = Uri.parse(urlString);
        if (uri != null) {
            String queryUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(queryUrl)) {
                try {
                    // The one-argument URLDecoder.decode uses the platform default charset; any
                    // exception leaves url null.
                    url = URLDecoder.decode(queryUrl);
                } catch (Exception ignored) {
                }
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // The check runs on the decoded value, which is exactly the value the H5 module
            // receives.
            if (!H5UrlChecker.isUrlAllowed(url)) {
                return super.handleUrl(urlString, urlContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Modules.route(AppContext.getContext(), ModuleNames.H5, "pay", bundle);
        }
        return super.handleUrl(urlString, urlContext);
    }
}
