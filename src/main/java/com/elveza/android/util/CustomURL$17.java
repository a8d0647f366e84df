/*
 * Opens the news module's liveTopic page for the topicname parameter and carries the optional
 * title and url values as title and share_url. Without a topic name, the CustomURL.News pattern
 * opens instead.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 资讯话题页
 */
final class CustomURL$17 extends CustomURL.UrlHandler {
    CustomURL$17() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);

        String topicName;

        if (uri.getQueryParameter("topicname") == null) {
            topicName = "";
        } else {
            topicName = uri.getQueryParameter("topicname");
        }

        // A missing title or url becomes "", so the bundle never holds null for these two keys.
        String title = uri.getQueryParameter("title") == null ? "" : uri.getQueryParameter("title");

        String shareUrl = uri.getQueryParameter("url") == null ? "" : uri.getQueryParameter("url");


        // Only topicname decides the branch; an empty title or share URL still opens the topic
        // page.
        if (TextUtils.isEmpty(topicName)) {
            CustomURL.UrlRouter.openPattern(CustomURL.News.getUrlPattern());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("topic_name", topicName);
            bundle.putString("share_url", shareUrl);
            Modules.route(AppContext.getContext(), ModuleNames.NEWS, "liveTopic", bundle);
        }

        return super.handleUrl(urlString, urlContext);
    }
}
