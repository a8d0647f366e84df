/*
 * Robolectric tests that start PortfolioTransferListActivity with and without portfolio extras.
 * Each test reaches the holding-changes list through the fragment the activity adds under the tag
 * tcPortfolioFragment. The loaded case polls the main looper until rows arrive, because the list
 * fills asynchronously.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.TCPortfolioFragment;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The holding-changes list in its own screen (no code of the app opens it; it takes the same
 * extras as TCPortfolioActivity and hands them to the changes list): the changes of the portfolio
 * named, from the portfolio stand-in; without extras it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTransferListActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so AppContext holds the Robolectric application before any
        // activity is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheChangesOfThePortfolioItIsGiven() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortfolioTransferListActivity.class)
                .putExtra("PORTFOLIOID", "80001001")
                .putExtra("USERID", "1001")
                .putExtra("PORTFOLIO_NAME", "进取二号")
                .putExtra("PORTFOLIO_RATE", "12.50%");
        PortfolioTransferListActivity activity = Robolectric.buildActivity(PortfolioTransferListActivity.class, intent).setup().get();
        // The lookup is by tag, so this test depends on the activity adding its fragment under
        // exactly tcPortfolioFragment.
        TCPortfolioFragment fragment = (TCPortfolioFragment) activity.getSupportFragmentManager().findFragmentByTag("tcPortfolioFragment");
        ListView list = (ListView) fragment.getView().findViewById(R.id.portfolio_tc_listview);
        ListAdapter rows = list.getAdapter();
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter.
        // Unwrapping makes getCount and getView index data rows directly, so position 0 below is
        // the first change.
        if (rows instanceof HeaderViewListAdapter) {
            rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        // Polls at most 100 rounds of 50 ms (about 5 seconds) while the adapter is empty, running
        // queued main-looper tasks each round so loaded data can reach it. If nothing arrives, the
        // count assertion fails.
        for (int i = 0; i < 100 && rows.getCount() < 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows.getCount());
        TextView change = (TextView) rows.getView(0, null, list).findViewById(R.id.pf_tv_hold_change_change);
        // The change text holds two values joined by an arrow. Index 1 after splitting on " → " is
        // the part after it, so "x → 50.00%" gives "50.00%".
        assertEquals("50.00%", change.getText().toString().split(" → ")[1]);
    }

    @Test
    public void withoutExtrasItClosesWithNoList() {
        // No intent is given, so there are no extras. The activity must finish during setup
        // without ever adding the fragment, hence the null lookup.
        PortfolioTransferListActivity activity = Robolectric.buildActivity(PortfolioTransferListActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tcPortfolioFragment"));
    }
}
