/*
 * Opens BKRankingActivity with a bkIndex extra of 1, put as a byte rather than an int, after
 * pointing the quote server list at QuoteStandIn. The first test waits for two ranking rows using
 * RankingListFragmentTest.await, checks that the tab at that index is selected, and closes the
 * screen through the title bar. The second test recreates the activity, as a configuration change
 * would, and counts the BKRankingFragment instances left in the fragment manager. It then checks
 * that back still finishes the activity.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.BKRankingFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The board ranking screen opened with its "bkIndex" extra: it shows that kind of boards from the
 * quote stand-in's ranking list (5068), and the title bar's back closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BKRankingActivityTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void opensOnTheTabOfItsIndexAndBackCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BKRankingActivity.class);
        intent.putExtra("bkIndex", (byte) 1);
        BKRankingActivity activity = Robolectric.buildActivity(BKRankingActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.tableview);
        // Shares the row-waiting helper of RankingListFragmentTest instead of polling here.
        RankingListFragmentTest.await(list, 2);
        // Rows read as name, board code, index level and signed change rate.
        assertEquals("银行 BK0475 1056.32 +0.46%", list.getAdapter().getItem(0));
        assertEquals("酿酒行业 BK0477 982.13 -1.52%", list.getAdapter().getItem(1));
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.quote_list_tabs);
        // The tab whose child index matches bkIndex 1 is the selected one.
        assertTrue(tabs.getChildAt(1).isSelected());

        EMTitleBar titleBar = (EMTitleBar) activity.findViewById(R.id.title_bar);
        // The title bar's left view is its back control; clicking it must leave the activity
        // finishing.
        titleBar.getLeftCtv().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTurnedScreenKeepsOneRankingPageWhoseBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BKRankingActivity.class);
        intent.putExtra("bkIndex", (byte) 1);
        ActivityController<BKRankingActivity> controller = Robolectric.buildActivity(BKRankingActivity.class, intent).setup();
        // recreate() destroys the activity and builds a new one from the saved state, as a
        // rotation would.
        controller.recreate();
        BKRankingActivity activity = controller.get();
        int pages = 0;
        // Exactly one BKRankingFragment must remain; a second would mean the restored fragment and
        // a newly added one both exist.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof BKRankingFragment ? 1 : 0;
        }
        assertEquals(1, pages);
        ((EMTitleBar) activity.findViewById(R.id.title_bar)).getLeftCtv().performClick();
        assertTrue(activity.isFinishing());
    }
}
