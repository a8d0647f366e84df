/*
 * Opens the account-opening module with the decoded url parameter, the type parameter and the
 * whole URL. The decoding charset comes from charsetName and defaults to UTF-8. A URL that
 * H5UrlChecker rejects opens nothing and shows a toast in debuggable builds. Any exception shows a
 * failure toast with its message.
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
 * 开户
 */
final class CustomURL$38 extends CustomURL.UrlHandler {
    CustomURL$38() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        try {
            String kaihuttype = null;
            Uri uri = Uri.parse(urlString);
            String charset = uri.getQueryParameter("charsetName");
            if (TextUtils.isEmpty(charset)) {
                charset = "UTF-8";
            }
            String kaihuurl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(kaihuurl)) {
                // An unknown charset name makes decode throw, which lands in the catch and shows
                // the failure toast.
                kaihuurl = URLDecoder.decode(kaihuurl, charset);
            }
            kaihuttype = uri.getQueryParameter("type");

            // A missing url reaches the checker as null or empty, just as read.
            if (!H5UrlChecker.isUrlAllowed(kaihuurl)) {
                if (AppUtil.isDebuggable()) {
                    ToastHelper.showLong("非法的Url：" + kaihuurl);
                }
                return super.handleUrl(urlString, urlContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString("uri", urlString);
            bundle.putString("kaihuUrl", kaihuurl);
            bundle.putString("kaihuType", kaihuttype);
            Modules.route(AppContext.getContext(), ModuleNames.KAIHU, bundle);
        } catch (Exception e) {
            DialogUtils.showToast("暂时无法开户! " + e.getMessage());
            e.printStackTrace();
        }
        return super.handleUrl(urlString, urlContext);
    }
}
