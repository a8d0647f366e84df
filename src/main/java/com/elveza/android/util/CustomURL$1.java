/*
 * Routes a market-list URL to the stock module's quoteList action, passing the whole URL in the
 * bundle; a null or empty URL routes nothing but still reaches the base handler.
 */
package com.elveza.android.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 行情列表
 */
final class CustomURL$1 extends CustomURL.UrlHandler {
    CustomURL$1() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        // TextUtils.isEmpty is true for both null and "", so neither one triggers a route.
        if (!TextUtils.isEmpty(urlString)) {
            Bundle bundle = new Bundle();
            bundle.putString("CONTEXT_KEY_INVOKE_URL", urlString);
            Modules.route(AppContext.getContext(), ModuleNames.STOCK, "quoteList", bundle);
        }
        return super.handleUrl(urlString, urlContext);
    }
}
