/*
 * Opens a sector list in the stock module only when the URL, bkcode and bkname are all non-blank;
 * otherwise nothing opens, but the base handler still runs.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 板块列表
 */
final class CustomURL$12 extends CustomURL.UrlHandler {
    CustomURL$12() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        if (null != urlString && !urlString.trim().equals("")) {
            Uri uri = Uri.parse(urlString);
            String bkcode = uri.getQueryParameter("bkcode");
            String bkname = uri.getQueryParameter("bkname");
            // trim makes whitespace count as blank, so a bkname that decodes to a single space is
            // rejected just like a missing one.
            if (null != bkcode && !bkcode.trim().equals("") && null != bkname && !bkname.trim().equals("")) {
                Bundle bundle = new Bundle();
                // The URL names bkcode and bkname are passed on under the keys code and name.
                bundle.putString("code", bkcode);
                bundle.putString("name", bkname);
                Modules.route(AppContext.getContext(), ModuleNames.STOCK, "bkList", bundle);
            }
        }
        return super.handleUrl(urlString, urlContext);
    }
}
