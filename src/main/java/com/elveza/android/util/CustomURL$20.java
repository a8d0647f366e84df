/*
 * Opens the decoded url query parameter in the H5 module and passes the emthemetype value on as
 * supportThemeType. Nothing opens when url is missing, fails to decode or is rejected by
 * H5UrlChecker.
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
 * 以 H5 页面打开 URL，可指定主题类型
 */
final class CustomURL$20 extends CustomURL.UrlHandler {
    CustomURL$20() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        // type starts as d, and emthemetype overwrites it only when the URL carries that
        // parameter.
        String url = null, type = "d";
        Uri uri = Uri.parse(urlString);
        if (uri != null) {
            String queryUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(queryUrl)) {
                try {
                    // A decoding failure is swallowed and leaves url null, so the emptiness check
                    // below skips the route.
                    url = URLDecoder.decode(queryUrl);
                } catch (Exception ignored) {
                }
            }
            String queryType = uri.getQueryParameter("emthemetype");
            // An empty emthemetype= is not null, so it replaces d with "".
            if (queryType != null) {
                type = queryType;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // A rejected URL returns through the base handler without routing.
            if (!H5UrlChecker.isUrlAllowed(url)) {
                return super.handleUrl(urlString, urlContext);
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("supportThemeType", type);
            Modules.route(AppContext.getContext(), ModuleNames.H5, bundle);
        }
        return super.handleUrl(urlString, urlContext);
    }
}
