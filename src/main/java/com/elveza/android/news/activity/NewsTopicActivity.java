package com.elveza.android.news.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.config.GubaConfig;

/**
 * A news topic: NewsModule's "topic" page (from the topic links, extra "topicName"), the topic's
 * H5 details page (GubaConfig.topicDetailsUrl followed by the topic name).
 */
public class NewsTopicActivity extends NewsCFHTopicActivity {

    @Override
    protected String pageUrl() {
        String topicName = topicName();
        return TextUtils.isEmpty(topicName) ? null : GubaConfig.topicDetailsUrl.get() + Uri.encode(topicName);
    }

    protected String topicName() {
        return getIntent().getStringExtra("topicName");
    }
}
