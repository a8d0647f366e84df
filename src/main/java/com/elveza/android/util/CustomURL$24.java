/*
 * Opens the launcher module's feature action and adds a toAdd flag only when the toadd parameter
 * is non-empty; a null URL routes nothing.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 打开功能页
 */
final class CustomURL$24 extends CustomURL.UrlHandler {
    CustomURL$24() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        if (null != urlString) {
            Uri uri = Uri.parse(urlString);
            String toadd = uri.getQueryParameter("toadd");
            Bundle bundle = null;
            if (!TextUtils.isEmpty(toadd)) {
                bundle = new Bundle();
                // Boolean.valueOf is true only for "true", ignoring case, so toadd=1 or toadd=yes
                // gives false.
                bundle.putBoolean("toAdd", Boolean.valueOf(toadd));
            }
            Modules.route(AppContext.getContext(), ModuleNames.LAUNCHER, "feature", bundle);
        }
        return super.handleUrl(urlString, urlContext);
    }
}
