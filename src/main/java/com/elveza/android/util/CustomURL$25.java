/*
 * Opens the H5 module's tabH5 action with an empty bundle and ignores the URL's contents, then
 * returns the base handler's result.
 */
package com.elveza.android.util;

import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 打开 H5 标签页
 */
final class CustomURL$25 extends CustomURL.UrlHandler {
    CustomURL$25() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Bundle bundle = new Bundle();
        Modules.route(AppContext.getContext(), ModuleNames.H5, "tabH5", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
