/*
 * Opens the GUBA module's userhome action for the uid query parameter.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 进入用户主页
 */
final class CustomURL$37 extends CustomURL.UrlHandler {
    CustomURL$37() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);
        // A missing uid is passed on as null, with no check here.
        String uid = uri.getQueryParameter("uid");
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        Modules.route(AppContext.getContext(), ModuleNames.GUBA, "userhome", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
