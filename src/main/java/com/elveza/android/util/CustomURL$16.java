/*
 * Opens a news detail page from the newsid and newstype parameters. When either one is missing or
 * empty, it opens the general CustomURL.News pattern instead.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 资讯详情页
 */
final class CustomURL$16 extends CustomURL.UrlHandler {
    CustomURL$16() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);

        String uniCode;

        // A missing parameter becomes "", so the single isEmpty test below covers both absent and
        // empty values.
        if (uri.getQueryParameter("newsid") == null) {
            uniCode = "";
        } else {
            uniCode = uri.getQueryParameter("newsid");
        }

        String newsType;
        if (uri.getQueryParameter("newstype") == null) {
            newsType = "";
        } else {
            newsType = uri.getQueryParameter("newstype");
        }

        // Both values are needed: for example, newsid=42 alone opens the News pattern instead of a
        // detail page.
        if (TextUtils.isEmpty(uniCode) || TextUtils.isEmpty(newsType)) {
            CustomURL.UrlRouter.openPattern(CustomURL.News.getUrlPattern());
        } else {
            Bundle bundle = new Bundle();
            // The bundle keys are news_id and news_type, not the URL's parameter names.
            bundle.putString("news_id", uniCode);
            bundle.putString("news_type", newsType);
            Modules.route(AppContext.getContext(), ModuleNames.NEWS, "detail", bundle);
        }


        return super.handleUrl(urlString, urlContext);
    }
}
