/*
 * Creates PortfolioReplyFragment through newInstance for portfolio 80002001 with a DataCompleted
 * callback that stores both counts in a two-slot array. It waits for both comment rows and the
 * counts, then calls doLookAuthor and waits for the list to shrink to the author's single comment.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A portfolio's comments (PortfolioReplyFragment): all of them from the guba server's stand-in,
 * the counts of all and of the author's, and the author's alone when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioReplyFragmentTest {

    /**
     * Polls up to 100 × 50 ms until the row count matches and the author count has been set. Only
     * the row count is asserted here; the caller checks the counts.
     */
    private static void waitFor(LinearLayout rows, int count, int[] counts) throws InterruptedException {
        // counts[1] stays at -1 until the callback first runs, which is how the wait tells that
        // the counts have arrived.
        for (int i = 0; i < 100 && (rows.getChildCount() != count || counts[1] < 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, rows.getChildCount());
    }

    private static String content(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.txt_content)).getText().toString();
    }

    @Test
    public void showsTheCommentsThenTheAuthorsOnly() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PortfolioReplyFragment fragment = PortfolioReplyFragment.newInstance("80002001", "5001", false);
        // An array lets the anonymous callback write results that the test reads. -1 means not
        // reported yet.
        final int[] counts = {-1, -1};
        fragment.setDataCompleted(new PortfolioReplyFragment.DataCompleted() {
            @Override
            public void onCompleted(int allCount, int authorCount) {
                counts[0] = allCount;
                counts[1] = authorCount;
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LinearLayout rows = (LinearLayout) fragment.getView().findViewById(R.id.ll_root);

        waitFor(rows, 2, counts);
        assertEquals("加仓白酒，等旺季", content(rows, 0));
        assertEquals("组合回撤控制得不错", content(rows, 1));
        // Two comments in all, and one by the author: the first comment, which the filtered view
        // keeps.
        assertEquals(2, counts[0]);
        assertEquals(1, counts[1]);

        fragment.doLookAuthor();
        // counts[1] is already set from the first load, so this wait ends on the row count alone.
        waitFor(rows, 1, counts);
        assertEquals("加仓白酒，等旺季", content(rows, 0));
    }
}
