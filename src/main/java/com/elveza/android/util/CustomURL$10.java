/*
 * Opens the stock module's thematicinvestment action with no bundle and ignores every part of the
 * URL, then returns the base handler's result.
 */
package com.elveza.android.util;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 打开主题投资
 */
final class CustomURL$10 extends CustomURL.UrlHandler {
    CustomURL$10() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Modules.route(AppContext.getContext(), ModuleNames.STOCK, "thematicinvestment", null);
        return super.handleUrl(urlString, urlContext);
    }
}
