/*
 * Opens the page at IpoConfig.ipoUrl in the H5 module and ignores the URL, then returns the base
 * handler's result.
 */
package com.elveza.android.util;

import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.config.IpoConfig;

/**
 * IPO申购
 */
final class CustomURL$39 extends CustomURL.UrlHandler {
    CustomURL$39() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Bundle bundle = new Bundle();
        bundle.putString("url", IpoConfig.ipoUrl.get());
        Modules.route(AppContext.getContext(), ModuleNames.H5, bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
