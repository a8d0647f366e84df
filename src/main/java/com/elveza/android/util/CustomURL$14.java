/*
 * Picks a stock module action from the URL path: /limitupsubject and /limitupexpose each map to
 * the action of the same name.
 */
package com.elveza.android.util;

import android.net.Uri;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 涨停相关页面
 */
final class CustomURL$14 extends CustomURL.UrlHandler {
    CustomURL$14() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        String action = "";
        Uri uri = Uri.parse(urlString);
        // A String switch needs a non-null value, so a URL whose getPath() is null throws
        // NullPointerException here.
        switch (uri.getPath()) {
            case "/limitupsubject":
                action = "limitupsubject";
                break;
            case "/limitupexpose":
                action = "limitupexpose";
                break;
            // Any other path leaves action as the empty string, and the route below is still made
            // with it.
            default:
                break;
        }
        Modules.route(AppContext.getContext(), ModuleNames.STOCK, action);
        return super.handleUrl(urlString, urlContext);
    }
}
