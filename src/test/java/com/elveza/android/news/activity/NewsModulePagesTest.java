/*
 * Opens each NewsModule page through the open helper, which asserts that ModuleFacade.openPage
 * accepted the route and pops the intent Robolectric recorded. Each target activity is built from
 * that intent, so the route's Bundle reaches it as extras. The cases are an unknown route, the
 * data list and its tap, the font-size setting, the CFH topic and detail pages, and the two topic
 * pages. The topic pages' URLs are GubaConfig.topicDetailsUrl plus the URI-encoded topic name.
 * Asynchronous loads are awaited with sleep-and-idle loops, and the push case calls
 * BigNewsMessageHandler directly.
 */
package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.handler.BigNewsMessageHandler;
import com.elveza.android.news.helper.FontSizeHelper;
import com.elveza.android.push.logic.eastmoney.bean.BigNewsMessage;
import com.elveza.config.GubaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pages of NewsModule's navigator ("news" routes), opened the way the program opens them
 * (ModuleFacade.openPage), and the big-news push handler the module registers.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsModulePagesTest {

    private static Intent open(String page, Bundle params) {
        Application app = RuntimeEnvironment.getApplication();
        // The assert message names the page, so a route that is refused reports which one it was.
        assertTrue("the news module takes " + page, ModuleFacade.openPage(app, ModuleNames.newsModule, page, params));
        // Each call pops one recorded intent, so consecutive opens do not see each other's
        // intents.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void unknownPagesAreLeftToOthers() {
        // false means the module did not handle the page, leaving it to whichever other module
        // does.
        assertFalse(ModuleFacade.openPage(RuntimeEnvironment.getApplication(), ModuleNames.newsModule, "nosuchpage", new Bundle()));
    }

    @Test
    public void dataPageListsTheDataColumnOfTheStandIn() throws Exception {
        Intent intent = open("data", new Bundle());
        NewsDataActivity activity = Robolectric.buildActivity(NewsDataActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.news_data_list);
        // The wait ends once there are at least three rows, and the exact count is asserted
        // afterwards.
        for (int waited = 0; waited < 100 && list.getAdapter().getCount() < 3; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // only the "data" column's rows, in order
        assertEquals(3, list.getAdapter().getCount());
        // The adapter's items are the row titles themselves, in response order.
        assertEquals("11月CPI同比上涨0.2% 核心CPI保持稳定", list.getAdapter().getItem(0));
        assertEquals("11月社会融资规模增量公布", list.getAdapter().getItem(2));

        // This clicks position 1, the second row, with a null view and id 1. It opens the detail
        // page for that row's id.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("D0002", detail.getStringExtra("news_id"));
    }

    @Test
    public void settingPageSavesTheArticleFontSize() {
        Intent intent = open("newsSetting", new Bundle());
        NewsSettingActivity activity = Robolectric.buildActivity(NewsSettingActivity.class, intent).setup().get();
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.news_font_group);
        // The medium button is checked when the screen opens, which follows from the font size
        // saved before this test.
        assertEquals(R.id.news_font_m, group.getCheckedRadioButtonId());

        // check() fires the group's change listener, which saves the choice. XL is saved as level
        // 4 and the "current" label ends with the XL name.
        group.check(R.id.news_font_xl);
        assertEquals(4, FontSizeHelper.getSavedFontSize());
        assertTrue(((TextView) activity.findViewById(R.id.news_font_current)).getText().toString().endsWith(activity.getString(R.string.XL_font)));
    }

    @Test
    public void cfhTopicPageShowsTheGivenPage() {
        Bundle params = new Bundle();
        params.putString("url", "http://127.0.0.1/cfh/topic/1");
        NewsCFHTopicActivity activity = Robolectric.buildActivity(NewsCFHTopicActivity.class, open("cfhTopic", params)).setup().get();
        // The URL from the "url" parameter is loaded unchanged.
        assertEquals("http://127.0.0.1/cfh/topic/1", shadowOf((WebView) activity.findViewById(R.id.news_web_view)).getLastLoadedUrl());
    }

    @Test
    public void topicPagesShowTheTopicsDetailsPage() {
        Bundle params = new Bundle();
        params.putString("topicName", "新能源车");
        NewsTopicActivity topic = Robolectric.buildActivity(NewsTopicActivity.class, open("topic", params)).setup().get();
        // Uri.encode percent-escapes the non-ASCII topic name before it is appended to the
        // configured base URL.
        assertEquals(GubaConfig.topicDetailsUrl.get() + Uri.encode("新能源车"),
                shadowOf((WebView) topic.findViewById(R.id.news_web_view)).getLastLoadedUrl());

        params = new Bundle();
        params.putString("title", "直播话题");
        params.putString("topic_name", "年终盘点");
        params.putString("share_url", "http://127.0.0.1/share");
        // The live-topic page takes its heading from "title" and its URL from "topic_name".
        // "share_url" is passed but not checked here.
        NewsLiveTopicActivity live = Robolectric.buildActivity(NewsLiveTopicActivity.class, open("liveTopic", params)).setup().get();
        assertEquals("直播话题", ((TextView) live.findViewById(R.id.news_web_title)).getText().toString());
        // The WebView sits two fragment levels down: the container fragment, then its child
        // manager's H5ShowFragment, and then that fragment's WebView.
        assertEquals(GubaConfig.topicDetailsUrl.get() + Uri.encode("年终盘点"),
                shadowOf(((com.elveza.android.h5.H5ShowFragment) live.getSupportFragmentManager()
                        .findFragmentById(R.id.news_live_topic_container).getChildFragmentManager()
                        .findFragmentById(com.elveza.android.lib.h5.R.id.h5_show_container)).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void cfhDetailPageShowsTheArticleOfItsCode() throws Exception {
        Bundle params = new Bundle();
        params.putString("artcode", "C20251214001");
        NewsCFHDetailActivity activity = Robolectric.buildActivity(NewsCFHDetailActivity.class, open("cfhDetail", params)).setup().get();
        // Waits until the article for the artcode has been loaded into the activity.
        for (int waited = 0; waited < 100 && activity.getContent() == null; waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("价值投资的三个误区", ((TextView) activity.findViewById(R.id.news_detail_title)).getText().toString());
    }

    @Test
    public void aTappedBigNewsPushOpensItsArticle() {
        BigNewsMessage message = new BigNewsMessage();
        // parse splits the push text on "||". The second field is the news id that becomes news_id
        // below.
        message.parse("7||N0004||x||要闻||港股午后震荡走高||2025-12-14 07:10:00");
        Application app = RuntimeEnvironment.getApplication();
        // handleMessage starts the detail activity from the application context, so the intent is
        // read back from the application's shadow.
        new BigNewsMessageHandler().handleMessage(app, message);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("N0004", intent.getStringExtra("news_id"));
    }
}
