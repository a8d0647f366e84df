package com.elveza.android.news.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.news.R;
import com.elveza.android.news.fragment.NewsLiveTopicFragment;
import com.elveza.config.GubaConfig;
import com.elveza.search.PostReplyListView;
import com.elveza.search.SearchFactory;

/**
 * A live topic: NewsModule's "liveTopic" page (extras "title", "topic_name" and "share_url", the
 * link handed on when the topic is shared). Shows the topic's H5 details page
 * (GubaConfig.topicDetailsUrl followed by the topic name) in a NewsLiveTopicFragment under the
 * given title; the page can switch to the news' comment list (UI state 2), which the guba module
 * supplies, and back (state 0; 1 when the page failed to load).
 */
public class NewsLiveTopicActivity extends BaseActivity {

    protected TextView titleView;
    private NewsLiveTopicFragment topicFragment;
    private View topicContainer;
    private View commentContainer;
    private int uiState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_live_topic);
        titleView = (TextView) findViewById(R.id.news_web_title);
        titleView.setText(getIntent().getStringExtra("title"));
        topicContainer = findViewById(R.id.news_live_topic_container);
        commentContainer = findViewById(R.id.news_live_topic_comment_container);

        topicFragment = (NewsLiveTopicFragment) getSupportFragmentManager().findFragmentById(R.id.news_live_topic_container);
        if (topicFragment == null) {
            topicFragment = new NewsLiveTopicFragment();
            Bundle args = new Bundle();
            args.putString("url", pageUrl());
            topicFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.news_live_topic_container, topicFragment).commit();
        }
        setUIState(0);
    }

    /** The address of the topic's page, null without a topic name. */
    protected String pageUrl() {
        String topicName = topicName();
        return TextUtils.isEmpty(topicName) ? null : GubaConfig.topicDetailsUrl.get() + Uri.encode(topicName);
    }

    protected String topicName() {
        return getIntent().getStringExtra("topic_name");
    }

    /** Scrolls the topic's page down to its replies. */
    public void scrollToReply() {
        topicFragment.scrollToBottom();
    }

    /** 0 the page, 1 the page failed to load (its error layout shows), 2 the comment list. */
    public void setUIState(int state) {
        uiState = state;
        commentContainer.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        topicContainer.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the comment list of the news in the bundle ("mainpostid", "type", "sort",
     * "isnewscontent"), from the guba module's news reply list; without the guba module (or when
     * it offers no list) nothing changes.
     */
    public void commitCommentListFragment(Bundle bundle) {
        SearchFactory factory = ModuleFacade.getService(SearchFactory.class);
        PostReplyListView list = factory == null ? null : factory.newPostReplyList4NewsFragment();
        Fragment fragment = list == null ? null : list.getFragment();
        if (fragment == null) {
            setUIState(0);
            return;
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.news_live_topic_comment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (uiState == 2) {
            setUIState(0);
        } else {
            super.onBackPressed();
        }
    }
}
