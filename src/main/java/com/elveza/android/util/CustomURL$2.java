/*
 * Hands the whole URL, under the key uri, to the trade module's hk action without parsing it, then
 * returns the base handler's result.
 */
package com.elveza.android.util;

import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * H股行情
 */
final class CustomURL$2 extends CustomURL.UrlHandler {
    CustomURL$2() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Bundle bundle = new Bundle();
        bundle.putString("uri", urlString);
        Modules.route(AppContext.getContext(), ModuleNames.TRADE, "hk", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
