/*
 * Passes the whole URL, under the key uri, to the trade module with no action name and without
 * parsing it, then returns the base handler's result.
 */
package com.elveza.android.util;

import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 交易模块
 */
final class CustomURL$40 extends CustomURL.UrlHandler {
    CustomURL$40() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Bundle bundle = new Bundle();
        bundle.putString("uri", urlString);
        Modules.route(AppContext.getContext(), ModuleNames.TRADE, bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
