/*
 * Routes to the trade module's fundLogical action with fund_bundle_enable_title_k set to true and
 * ignores the URL, then returns the base handler's result.
 */
package com.elveza.android.util;

import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 天天基金-交易模块
 */
final class CustomURL$32 extends CustomURL.UrlHandler {
    CustomURL$32() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fund_bundle_enable_title_k", true);
        Modules.route(AppContext.getContext(), ModuleNames.TRADE, "fundLogical", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
