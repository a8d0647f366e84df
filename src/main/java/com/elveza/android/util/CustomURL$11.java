/*
 * Reads the themeid query parameter and routes it to the stock module's toptheme action under the
 * key theme_id.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 热点主题
 */
final class CustomURL$11 extends CustomURL.UrlHandler {
    CustomURL$11() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);
        // A missing themeid gives null, which goes into the bundle as is; the route runs without
        // any check.
        String themeidStr = uri.getQueryParameter("themeid");
        Bundle bundle = new Bundle();
        bundle.putString("theme_id", themeidStr);
        Modules.route(AppContext.getContext(), ModuleNames.STOCK, "toptheme", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
