/*
 * Opens the news module's live topic page through ModuleFacade, feeds its web view a comment link,
 * and inspects the list fragment that appears in the comment container. openComments builds the
 * activity from the intent the facade actually started, so the path through the news module's
 * fragments is the one the app takes. Each test then pumps the main looper with short sleeps until
 * the asynchronous load has filled the list or the bottom tip, and reads rows back through the
 * adapter as drawn views.
 */
package com.elveza.android.gubainfo.replylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubalib.R;
import com.elveza.android.h5.H5ShowFragment;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.news.activity.NewsLiveTopicActivity;
import com.elveza.android.news.fragment.NewsLiveTopicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A news' comments, opened from the news module's live topic page by its "emh5tocomment" link:
 * the guba's news reply list (PostReplyList4NewsFragment, which the guba module offers as
 * SearchFactory) shows the comments the guba server's stand-in keeps for that news, the quoted
 * comment inside the one that answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostReplyList4NewsFragmentTest {

    private static NewsLiveTopicActivity openComments(String newsId) {
        Bundle params = new Bundle();
        params.putString("title", "直播话题");
        params.putString("topic_name", "年终盘点");
        Application app = RuntimeEnvironment.getApplication();
        // openPage only starts an intent; the activity is built from that captured intent on the
        // following lines.
        assertTrue(ModuleFacade.openPage(app, ModuleNames.newsModule, "liveTopic", params));
        Intent intent = shadowOf(app).getNextStartedActivity();
        NewsLiveTopicActivity activity = Robolectric.buildActivity(NewsLiveTopicActivity.class, intent).setup().get();
        // The fragment lookups cast without checks, so a changed container id or fragment type
        // fails here with a ClassCastException or NullPointerException.
        NewsLiveTopicFragment topic = (NewsLiveTopicFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.elveza.android.news.R.id.news_live_topic_container);
        H5ShowFragment show = (H5ShowFragment) topic.getChildFragmentManager()
                .findFragmentById(com.elveza.android.lib.h5.R.id.h5_show_container);
        WebView web = show.getWebView();
        // The web view client must claim the link by returning true; the news id travels as the
        // newsid query parameter.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "emh5://emh5tocomment?newsid=" + newsId));
        // Idling once lets work posted by the link handling run before the caller looks into the
        // comment container.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theNewsCommentLinkShowsTheNewsCommentsFromTheGuba() throws Exception {
        NewsLiveTopicActivity activity = openComments("N0001");
        assertEquals(View.VISIBLE, activity.findViewById(com.elveza.android.news.R.id.news_live_topic_comment_container).getVisibility());
        Fragment list = activity.getSupportFragmentManager().findFragmentById(com.elveza.android.news.R.id.news_live_topic_comment_container);
        assertTrue(list instanceof PostReplyList4NewsFragment);

        ListView listView = (ListView) list.getView().findViewById(R.id.listview);
        // Waits up to 100 rounds of 50 ms until the adapter holds at least two items beyond the
        // list's header and footer views, room for both comments.
        for (int i = 0; i < 100 && (listView.getAdapter() == null || listView.getAdapter().getCount() < 2 + listView.getHeaderViewsCount() + listView.getFooterViewsCount()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ListAdapter adapter = listView.getAdapter();
        List<String> texts = new ArrayList<>();
        String quoted = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Skips adapter items that are not reply points, such as header or other row kinds.
            if (!(adapter.getItem(i) instanceof PostReplyPoint)) {
                continue;
            }
            // Passing a null convert view inflates a fresh row for each item, so fields set on one
            // row cannot carry over into the next.
            View row = adapter.getView(i, null, listView);
            texts.add(((TextView) row.findViewById(R.id.item_comment_text)).getText().toString());
            // A row shows its source layout only when the comment quotes another; the text of the
            // last such row is kept.
            if (row.findViewById(R.id.item_comment_source_layout).getVisibility() == View.VISIBLE) {
                quoted = ((TextView) row.findViewById(R.id.item_comment_source_text)).getText().toString();
            }
        }
        // the news' two comments, and no reply of any guba post
        assertEquals(2, texts.size());
        assertTrue(texts.contains("逆回购利好资金面"));
        assertTrue(texts.contains("只是短期的"));
        // The quoted text carries the quoted author's name in front of the comment, showing the
        // answering comment embeds the other one.
        assertEquals("@短线快手：逆回购利好资金面", quoted);
        assertEquals(View.VISIBLE, listView.getVisibility());
    }

    @Test
    public void aNewsWithoutCommentsShowsTheServersRefusal() throws Exception {
        NewsLiveTopicActivity activity = openComments("N0999");
        Fragment list = activity.getSupportFragmentManager().findFragmentById(com.elveza.android.news.R.id.news_live_topic_comment_container);
        TextView tip = (TextView) list.getView().findViewById(R.id.txt_bottom_tip);
        // Waits at most about 5 seconds for the bottom tip to receive any text, since the refusal
        // arrives asynchronously.
        for (int i = 0; i < 100 && tip.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        // On a refusal the list itself is hidden and only the tip is shown.
        assertEquals(View.GONE, list.getView().findViewById(R.id.listview).getVisibility());
    }
}
