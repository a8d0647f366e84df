/*
 * Passes the whole URL, under the key uri, to the trade module's usa action without parsing it,
 * then returns the base handler's result.
 */
package com.elveza.android.util;

import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * usa行情
 */
final class CustomURL$4 extends CustomURL.UrlHandler {
    CustomURL$4() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Bundle bundle = new Bundle();
        bundle.putString("uri", urlString);
        Modules.route(AppContext.getContext(), ModuleNames.TRADE, "usa", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
