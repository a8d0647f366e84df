package com.elveza.android.news.activity;

import android.os.Bundle;

/**
 * A live topic: NewsModule's "liveTopic" page (extras "title", "topic_name" and "share_url", the
 * link handed on when the topic is shared). Shows the topic's page under the given title.
 */
public class NewsLiveTopicActivity extends NewsTopicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected String topicName() {
        return getIntent().getStringExtra("topic_name");
    }

}
