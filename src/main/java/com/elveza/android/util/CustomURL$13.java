/*
 * Copies the themeid, categoryname and parentname query parameters into a bundle as theme_id,
 * theme_name and parent_theme_name, and routes it to the stock module's deepesttheme action.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 主题二级页面
 */
final class CustomURL$13 extends CustomURL.UrlHandler {
    CustomURL$13() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        // No parameter is checked: any missing one is stored as null and the route still runs.
        Uri uri = Uri.parse(urlString);
        String themeidStr = uri.getQueryParameter("themeid");
        String categorynameStr = uri.getQueryParameter("categoryname");
        String parentnameStr = uri.getQueryParameter("parentname");
        Bundle bundle = new Bundle();
        bundle.putString("theme_id", themeidStr);
        bundle.putString("theme_name", categorynameStr);
        bundle.putString("parent_theme_name", parentnameStr);
        Modules.route(AppContext.getContext(), ModuleNames.STOCK, "deepesttheme", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
