/*
 * Routes to the trade module's fundTradeBuySell action with fund_bundle_enable_title_k set to true
 * and the whole URL under url, then returns the base handler's result.
 */
package com.elveza.android.util;

import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 跳入天天基金交易买卖
 */
final class CustomURL$33 extends CustomURL.UrlHandler {
    CustomURL$33() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fund_bundle_enable_title_k", true);
        bundle.putString("url", urlString);
        Modules.route(AppContext.getContext(), ModuleNames.TRADE, "fundTradeBuySell", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
