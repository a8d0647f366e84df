/*
 * Robolectric tests of the five-minute rise list: the fragment is built with a list range and sort
 * index in its arguments, hosted, and polled until the stub server's rows arrive. The first test
 * then checks names, values and a reversed sort, and the second checks the changed-row mark after
 * a refresh. Setup and teardown swap NetConfig's static hosts to the stub and back. awaitFirst and
 * firstName compare only the first name cell, which is enough to tell one sort order from the
 * other.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragmentTest;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The five-minute rise list (no file of the app opens it: hosted here with the arguments
 * its code reads): it asks the stand-in's 5028 list (range 1, quote/ranklist.txt) by the
 * five-minute rate, largest first; a tap on the marked "涨幅" head turns the order round.
 */
@RunWith(RobolectricTestRunner.class)
public class RankWithinFiveMinuteFragmentTest {

    /**
     * Saved static host values, put back after each test.
     */
    private String quoteHost;
    private String oldQuoteHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        quoteHost = NetConfig.backupHost;
        oldQuoteHost = NetConfig.primaryHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
        NetConfig.primaryHost = NetConfig.backupHost;
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        NetConfig.backupHost = quoteHost;
        NetConfig.primaryHost = oldQuoteHost;
    }

    /**
     * Builds the fragment with the same arguments for both tests, so both ask for the same list in
     * the same order.
     */
    private static RankWithinFiveMinuteFragment page() {
        RankWithinFiveMinuteFragment page = new RankWithinFiveMinuteFragment();
        Bundle args = new Bundle();
        args.putByte("listRange", (byte) 1);
        args.putInt("sortIndex", 173);
        page.setArguments(args);
        return page;
    }

    @Test
    public void showsTheFiveMinuteRiseListAndTurnsItRoundOnTheRateHead() throws Exception {
        RankWithinFiveMinuteFragment page = page();
        FragmentActivity activity = RankingListFragmentTest.host(page);
        // the table sizes its page 100 ms after it is laid out, and marks the rate head then
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ListView names = (ListView) activity.findViewById(R.id.leftpartlist);
        // Polls until the names column starts with the largest five-minute riser, then checks the
        // title and the row count.
        awaitFirst(names, "宁德时代");
        assertEquals("5分钟涨幅榜", ((TitleBar) activity.findViewById(R.id.TitleBar)).getTitleName());
        assertEquals(5, names.getAdapter().getCount());
        ListView values = (ListView) activity.findViewById(R.id.rightpartlist);
        // Values sit in a separate right-hand list whose rows line up with the names column by
        // position.
        View row = values.getAdapter().getView(0, null, values);
        assertEquals("188.60", ((TextView) row.findViewById(R.id.rowtext1)).getText().toString());
        assertEquals("1.39%", ((TextView) row.findViewById(R.id.rowtext2)).getText().toString());
        assertEquals("2.60", ((TextView) row.findViewById(R.id.rowtext3)).getText().toString());

        // Tapping the head that is already sorted flips the direction, so the row with the
        // smallest rate comes first.
        activity.findViewById(R.id.headerlayout2).performClick();
        awaitFirst(names, "五粮液");
        row = values.getAdapter().getView(0, null, values);
        assertEquals("-0.97%", ((TextView) row.findViewById(R.id.rowtext2)).getText().toString());
        // The rate head's sort arrow is visible after the flip.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sortarrow2).getVisibility());
    }

    @Test
    public void aRefreshWithTheSamePricesMarksNoRowChanged() throws Exception {
        RankWithinFiveMinuteFragment page = page();
        FragmentActivity activity = RankingListFragmentTest.host(page);
        ListView names = (ListView) activity.findViewById(R.id.leftpartlist);
        awaitFirst(names, "宁德时代");
        // Rows from the first load start marked as changed.
        assertTrue(page.stockList.get(0).isHasChanged(0));

        // Forces the mark on, so a cleared mark afterwards can only come from the refresh.
        page.stockList.get(0).setHasChanged(true, 0);
        // A refresh with identical prices should clear the mark on row 0, since nothing differs
        // from the last values.
        page.onRefreshRequested();
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 s for the mark to clear; if it never does, the loop ends and the
        // assertion below fails.
        while (System.currentTimeMillis() < end && page.stockList.get(0).isHasChanged(0)) {
            Thread.sleep(100);
            // Uses idle, which runs only what is already due without moving the looper's clock on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.stockList.get(0).isHasChanged(0));
    }

    private static void awaitFirst(ListView names, String name) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Compares against firstName, which is null until the adapter has a row, so an empty list
        // keeps the loop going.
        while (System.currentTimeMillis() < end && !name.equals(firstName(names))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(name, firstName(names));
    }

    private static String firstName(ListView names) {
        // Returns null for a missing or empty adapter instead of asking for a row that does not
        // exist.
        if (names.getAdapter() == null || names.getAdapter().getCount() == 0) {
            return null;
        }
        // Builds a fresh row view for position 0 and reads its rowname text.
        ViewGroup row = (ViewGroup) names.getAdapter().getView(0, null, names);
        return ((TextView) row.findViewById(R.id.rowname)).getText().toString();
    }
}
