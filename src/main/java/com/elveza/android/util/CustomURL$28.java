/*
 * Opens the GUBA module's masterOpinion action with the index query parameter read as an int.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 打开股吧观点
 */
final class CustomURL$28 extends CustomURL.UrlHandler {
    CustomURL$28() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);
        int index = 0;
        try {
            // A missing or non-numeric index throws NumberFormatException, which is printed and
            // leaves index at 0, so index=abc opens index 0.
            index = Integer.parseInt(uri.getQueryParameter("index"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        Modules.route(AppContext.getContext(), ModuleNames.GUBA, "masterOpinion", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
