/*
 * Builds the self-stock home through StockServiceImpl's navigator, as a "/selfstock" link would,
 * and checks both the fragment index the navigator takes from the selfcode query and the rows the
 * fragment shows. The first test waits for the manager to load, adds two stocks, hosts the
 * fragment and polls the main looper until both rows are drawn. It then switches the tab and
 * presses back through the navigator. The second test checks that a selfcode that is not a number
 * falls back to the same index. @Before points the server list at QuoteStandIn and @After clears
 * the manager's user data.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.StockServiceImpl;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.util.AppContext;
import com.elveza.plugin.Plugin;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The self-stock home as the stock service's self-stock navigator builds it from a "/selfstock"
 * link: its first tab lists the user's self stocks (newest first) with the price and change that
 * the quote line's list protocol (5028) sends from the stand-in's quote/quotes.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockMainFragmentTest {

    /** The self stocks are let go as at a log-out, so the next test loads its own. */
    @After
    public void letGoOfTheSelfStocks() {
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void listsTheSelfStocksWithTheirQuotes() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host the fragment
        // straight away.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the self stocks, once the app's start has loaded them
        for (int waited = 0; waited < 100 && !SelfStockManager.getInstance().isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Both adds must report true; the rows are later expected in the reverse order of these
        // adds.
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600000", "浦发银行", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000001", "平安银行", false));

        Plugin navigator = new StockServiceImpl().createSelfStockNavigator(host);
        // The index is checked on the fragment's arguments before the fragment is attached, so it
        // comes from resolveUri alone.
        navigator.resolveUri(new Intent(Intent.ACTION_VIEW, Uri.parse("dfcft://selfstock/selfstock?selfcode=10100")));
        SelfStockMainFragment fragment = (SelfStockMainFragment) navigator.getFragment();
        assertEquals(10100, fragment.getArguments().getInt("fragment_index"));
        // commitNow attaches the fragment synchronously, so rows() can read its view at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The layout is found once; the loop below then re-reads its child count as rows are added
        // to it.
        LinearLayout rows = rows(fragment);
        long end = System.currentTimeMillis() + 45000;
        // Waits up to 45 s in 100 ms sleeps, running every due main-looper task each round, until
        // two rows exist.
        while (System.currentTimeMillis() < end && rows.getChildCount() < 2) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getChildCount());
        // Each row is one TextView holding the name, price and change, joined by two spaces; 平安银行
        // comes first because it was added last.
        assertEquals("平安银行  11.50  -0.87%", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("浦发银行  10.23  +1.25%", ((TextView) rows.getChildAt(1)).getText().toString());

        // another tab, then back to the list
        fragment.switchTab(2);
        // After the switch there is one step to go back; the navigator's back press takes it and
        // reports true, which leaves tab 0 showing.
        assertEquals(1, fragment.gobackFragmentCount());
        assertTrue(navigator.onBackPressed());
        assertEquals(0, fragment.getCurrentTab());
    }

    @Test
    public void aSelfCodeThatIsNoNumberOpensTheFirstTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Plugin navigator = new StockServiceImpl().createSelfStockNavigator(host);
        navigator.resolveUri(new Intent(Intent.ACTION_VIEW, Uri.parse("dfcft://selfstock/selfstock?selfcode=abc")));
        assertEquals(10100, ((SelfStockMainFragment) navigator.getFragment()).getArguments().getInt("fragment_index"));
    }

    /**
     * Returns the first child of the first ScrollView directly under the fragment's root. With no
     * such ScrollView it throws an AssertionError, so a changed layout fails the test here instead
     * of with a ClassCastException or NullPointerException later.
     */
    static LinearLayout rows(SelfStockMainFragment fragment) {
        ViewGroup root = (ViewGroup) fragment.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ScrollView) {
                return (LinearLayout) ((ScrollView) child).getChildAt(0);
            }
        }
        throw new AssertionError("no list");
    }
}
