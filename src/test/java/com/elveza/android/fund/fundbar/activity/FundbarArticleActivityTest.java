/*
 * Opens the topic page with a FundbarListBean parsed from a tagged string and waits for the
 * asynchronous load. The tests check the list and page label, posting a vote from the bottom menu,
 * and how many pages a given reply count yields.
 */
package com.elveza.android.fund.fundbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.elveza.android.fund.fundbar.bean.FundbarListBean;
import com.elveza.android.fund.fundbar.bean.ReplyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A fund bar topic (the bar's home opens it with the row's FundbarListBean): it loads the topic's
 * page from the fund bar stand-in (FundBarStub, fund/fundbar-topics.txt) and lists the topic, then
 * its replies; the menu's "我支持" posts that text as a reply, which the last page then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FundbarArticleActivityTest {

    private static FundbarArticleActivity open(String code, String id, String answer) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundbarArticleActivity.class.getName());
        intent.putExtra("from", "main");
        // The bean is parsed from tagged fields: id and code pick the topic, and answer is the
        // reply count that the page count is taken from.
        intent.putExtra("article", new FundbarListBean("<id>" + id + "</id><code>" + code
                + "</code><topicbar>Growth</topicbar><author>fm</author><click>12</click><answer>" + answer + "</answer>"));
        return Robolectric.buildActivity(FundbarArticleActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 200 rounds of 50 ms, idling the main looper each round so posted callbacks
     * run, and stops as soon as done returns true.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheTopicAndItsReplies() throws Exception {
        FundbarArticleActivity page = open("000001", "9001", "4");
        waitFor(() -> page.listView.getAdapter() != null);
        ListAdapter adapter = page.listView.getAdapter();
        // Topic 9001 with answer 4 gives four rows: row 0 is the topic itself and row 2 is a
        // reply.
        assertEquals(4, adapter.getCount());
        // Row 0 renders as a plain TextView whose text starts with the title, followed by the
        // author and time on the next line.
        String head = ((android.widget.TextView) adapter.getView(0, null, page.listView)).getText().toString();
        assertTrue(head, head.startsWith("Growth fund outlook for next year\nfm 2026-12-01 09:30"));
        assertEquals("Fees are too high", ((ReplyBean) adapter.getItem(2)).getContent());
        // All rows fit on one page, so the label reads 1/1.
        assertEquals("1/1", page.pageNumberView.getText().toString());
    }

    @Test
    public void aVoteIsPostedAndShownAsTheNextFloor() throws Exception {
        FundbarArticleActivity page = open("110022", "9002", "2");
        waitFor(() -> page.adapter != null);
        // Menu item 0 posts 我支持 as a reply, and the toast appears once the server has answered.
        new BottomMenuListener(page).onItemClick(null, null, 0, 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new reply is appended at the end of the adapter's list.
        ReplyBean mine = (ReplyBean) page.adapter.getList().get(page.adapter.getList().size() - 1);
        assertEquals("4", mine.getFloor());
        assertEquals("我支持", mine.getContent());
    }

    @Test
    public void pagesAreCountedFromTheRepliesLessTheTopic() {
        // 51 replies give one page and 102 give three; with the topic taken off, 50 and 101
        // remain, and rounding up by 50 per page fits both results.
        assertEquals(1, open("000001", "9001", "51").pageCount);
        assertEquals(3, open("000001", "9001", "102").pageCount);
    }
}
