/*
 * Opens the news module's topic page for the topicname parameter, or the CustomURL.News pattern
 * when that parameter is missing or empty.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 话题页
 */
final class CustomURL$9 extends CustomURL.UrlHandler {
    CustomURL$9() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);

        String topicName;
        // A missing topicname becomes "", so one isEmpty test handles both absent and empty
        // values.
        if (uri.getQueryParameter("topicname") == null) {
            topicName = "";
        } else {
            topicName = uri.getQueryParameter("topicname");
        }
        if (TextUtils.isEmpty(topicName)) {
            CustomURL.UrlRouter.openPattern(CustomURL.News.getUrlPattern());
        } else {
            Bundle bundle = new Bundle();
            // The bundle key here is topicName, unlike the topic_name key that the liveTopic
            // handler uses.
            bundle.putString("topicName", topicName);
            Modules.route(AppContext.getContext(), ModuleNames.NEWS, "topic", bundle);
        }
        return super.handleUrl(urlString, urlContext);
    }
}
