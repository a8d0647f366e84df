package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.H5ShowFragment;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsLiveTopicActivity;
import com.elveza.config.GubaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NewsModule's "liveTopic" page shows the topic's H5 page in a NewsLiveTopicFragment; the page's
 * own links go through the fragment's url interceptor, and a failed load shows the error layout.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsLiveTopicFragmentTest {

    @Test
    public void theLiveTopicPageShowsTheTopicAndTakesItsLinks() {
        Bundle params = new Bundle();
        params.putString("title", "直播话题");
        params.putString("topic_name", "年终盘点");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleFacade.openPage(app, ModuleNames.newsModule, "liveTopic", params));
        Intent intent = shadowOf(app).getNextStartedActivity();
        NewsLiveTopicActivity activity = Robolectric.buildActivity(NewsLiveTopicActivity.class, intent).setup().get();

        NewsLiveTopicFragment topic = (NewsLiveTopicFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.news_live_topic_container);
        H5ShowFragment show = (H5ShowFragment) topic.getChildFragmentManager()
                .findFragmentById(com.elveza.android.lib.h5.R.id.h5_show_container);
        WebView web = show.getWebView();
        assertEquals(GubaConfig.topicDetailsUrl.get() + Uri.encode("年终盘点"), shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // the page asks for the app's base information: taken
        assertTrue(client.shouldOverrideUrlLoading(web, "requestjsgetbaseinfo:"));
        // "show comments" scrolls the page down to its replies
        assertTrue(client.shouldOverrideUrlLoading(web, "emh5://emshowcomment"));
        // a link to a news' comments is taken: the page gives way to the guba's reply list
        assertTrue(client.shouldOverrideUrlLoading(web, "emh5://emh5tocomment?newsid=N0001"));
        assertEquals(View.GONE, activity.findViewById(R.id.news_live_topic_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_live_topic_comment_container).getVisibility());
        // an ordinary link is left to the web view
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/other"));

        // a failed load shows the error layout over the page
        topic.enableWebErrorLayout(true);
        View error = topic.getView().findViewById(com.elveza.android.lib.h5.R.id.h5_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_live_topic_container).getVisibility());
        // a tap on it loads the page again and hides it
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
    }
}
