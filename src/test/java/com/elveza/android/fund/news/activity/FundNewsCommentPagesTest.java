/*
 * Builds each comment page straight from an intent and checks what it shows. The tests cover the
 * reply box's hint, the dialogue list filled from the server and its first row's header, and the
 * html comment page's hidden header and its comment list fragment. Both dialogue tests poll the
 * list adapter while draining the main looper, because the replies arrive asynchronously.
 */
package com.elveza.android.fund.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.FundCommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news comment pages: the reply box as the comment lists open it (with the hint of whom one
 * answers), the dialogue between two commenters as a comment's "see dialogue" link opens it, and
 * the html comment page, which no file opens, by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNewsCommentPagesTest {

    @Test
    public void theReplyBoxShowsWhomOneAnswers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCommentReplyActivity.class)
                .putExtra(FundCommentReplyActivity.EXTRA_CODE, "202612160001")
                .putExtra(FundCommentReplyActivity.EXTRA_HINT_TEXT, "回复 债基小研");
        FundCommentReplyActivity page = Robolectric.buildActivity(FundCommentReplyActivity.class, intent).setup().get();
        // cmt_et1 is read as a TextView, which works for an EditText because it extends TextView.
        // The hint is expected to be exactly the EXTRA_HINT_TEXT value.
        assertEquals("回复 债基小研", ((TextView) page.findViewById(R.id.cmt_et1)).getHint().toString());
    }

    @Test
    public void theDialogueListsItsReplies() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSeeDialogueActivity.class)
                .putExtra("DialogId", "d-7001-7002").putExtra("isCaifu", false).putExtra("artCode", "202612160001");
        FundSeeDialogueActivity page = Robolectric.buildActivity(FundSeeDialogueActivity.class, intent).setup().get();
        // Fails early with a clear message if the page's layout has no title bar include.
        View titleBar = page.findViewById(R.id.titlebar);
        assertNotNull(titleBar);
        assertEquals("对话详情", ((TextView) titleBar.findViewById(R.id.titleName)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.news_comments_list);
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
        // Unwrapping gives an adapter whose count covers only the replies, so headers do not count
        // toward the two.
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // Polls at most 200 rounds, 50 ms apart, which is about 10 seconds. It leaves once two
        // replies are there, and the assertion below fails if they never arrive.
        for (int i = 0; i < 200 && adapter.getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, adapter.getCount());
        // The order matters: the replies are expected in the order the server returns them.
        assertEquals("债基今年还能买吗？", ((FundCommentBean) adapter.getItem(0)).getReplyText());
        assertEquals("利率下行时可以拿长久期", ((FundCommentBean) adapter.getItem(1)).getReplyText());
    }

    @Test
    public void theDialogueLabelsItsFirstReply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSeeDialogueActivity.class)
                .putExtra("DialogId", "d-7001-7002").putExtra("isCaifu", false).putExtra("artCode", "202612160001");
        FundSeeDialogueActivity page = Robolectric.buildActivity(FundSeeDialogueActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.news_comments_list);
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // Same wait as the previous test, so the adapter already has its rows before getView is
        // called.
        for (int i = 0; i < 200 && adapter.getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With a null convertView, getView inflates a fresh row for position 0. The first row is
        // expected to show its head layout with the 最新评论 label.
        View first = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.head_layout).getVisibility());
        assertEquals("最新评论", ((TextView) first.findViewById(R.id.head_tag)).getText().toString());
    }

    @Test
    public void theHtmlCommentPageHidesItsCommentHeader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundHtmlCommentActivity.class)
                .putExtra("newsCode", "202612160001");
        FundHtmlCommentActivity page = Robolectric.buildActivity(FundHtmlCommentActivity.class, intent).setup().get();
        // Checked before the looper runs, so the header must already be hidden by the end of
        // setup.
        assertEquals(View.GONE, ((View) page.findViewById(R.id.txt_more).getParent()).getVisibility());
        // Lets posted fragment transactions run before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page instanceof FundCommentBaseActivity);
        boolean listed = false;
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Any added FundCommentListFragment is enough, and |= makes the fragments' order
            // irrelevant. A null entry fails instanceof, which short-circuits before isAdded is
            // called.
            listed |= f instanceof FundCommentListFragment && f.isAdded();
        }
        assertTrue(listed);
    }
}
