/*
 * Robolectric tests of the quote home as the stock service's navigator plugin serves it: the
 * navigator resolves a link or hands out its fragment, and the test attaches that fragment to a
 * plain FragmentActivity. Rows are read from the LinearLayout inside the page's ScrollView once
 * the quote line has filled them. The navigator and the fragment share a page history: switching
 * page or following a link records the page being left, and onBackPressed steps back through it
 * until nothing is left, when it returns false.
 */
package com.elveza.android.stocktable.ui.fragment.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.StockServiceImpl;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.util.AppContext;
import com.elveza.plugin.Plugin;
import com.elveza.plugin.PluginCallback;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quote home as the stock service's quote navigator builds it from a "/hq" link: the
 * Shanghai-Shenzhen page lists the indices with the price and change that the quote line's list
 * protocol (5028) sends from the stand-in's quote/quotes.txt; a row opens the stock's page, and a
 * quote-home link with another market's path brings the navigator to the front on that page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteHomeFragmentTest {

    @Before
    public void standIn() throws Exception {
        // Context and quote server list are set up before each test, before the navigator is
        // created.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void listsTheIndicesOfTheLinkedPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The navigator is built for this activity; its fragment is attached by hand below.
        Plugin navigator = new StockServiceImpl().createQuoteNavigator(host);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dfcft://quotehome/hq"));
        // Resolving the /hq link selects the page the fragment will show, and it happens before
        // the fragment is attached.
        navigator.resolveUri(link);
        Fragment fragment = navigator.getFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The view code the /hq link gives; the hk link below gives a different code, and back
        // returns to this one.
        assertEquals(101, ((QuoteHomeFragment) fragment).getViewCode());

        LinearLayout rows = rows(fragment);
        // Waits until four rows exist; each row is one TextView of name, price and signed change
        // rate separated by two spaces.
        awaitRows(rows, 4);
        assertEquals("上证指数  3258.67  +0.52%", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("深证成指  10563.42  -0.31%", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("创业板指  2134.55  +1.18%", ((TextView) rows.getChildAt(2)).getText().toString());
        assertEquals("沪深300  3895.12  +0.87%", ((TextView) rows.getChildAt(3)).getText().toString());

        // Row 1 is the second index, so its tap opens the stock page for that index's code.
        rows.getChildAt(1).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("SZ399001", ((Stock) opened.getSerializableExtra("stock")).getStockCodeWithMarket());
        // The opened page also receives all four listed indices, with the tapped one at position
        // 1, matching its row.
        NearStockManager near = (NearStockManager) opened.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        assertEquals(4, near.getCount());
        assertEquals(1, near.getPosition("SZ399001"));

        // Collects what the navigator asks its host to show, to prove the link brought it forward
        // exactly once.
        final List<Plugin> shown = new ArrayList<>();
        navigator.setCallback(new PluginCallback() {
            @Override
            public void onPluginAttached(Plugin plugin) {
            }

            @Override
            public void showPlugin(Plugin plugin) {
                shown.add(plugin);
            }
        });
        // A quote-home link with another market's path is handled by the navigator: it returns
        // true, asks the callback to show it and switches the same fragment's page.
        assertTrue(navigator.handleUrl("dfcft://quotehome/hq/hk"));
        assertEquals(1, shown.size());
        assertEquals(104, ((QuoteHomeFragment) fragment).getViewCode());
        // The same rows container is refilled for the new page, so the old reference is waited on;
        // two rows are expected.
        awaitRows(rows, 2);
        assertEquals("恒生指数  16785.20  -0.64%", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("国企指数  5901.14  -0.42%", ((TextView) rows.getChildAt(1)).getText().toString());
        // Back returns to the page shown before the link, so following the link was recorded in
        // the history.
        assertTrue(navigator.onBackPressed());
        assertEquals(101, ((QuoteHomeFragment) fragment).getViewCode());
    }

    @Test
    public void backGoesToThePagesShownBefore() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Plugin navigator = new StockServiceImpl().createQuoteNavigator(host);
        // Without a resolved link, the navigator still yields a QuoteHomeFragment, starting on the
        // same page code the /hq link gave.
        QuoteHomeFragment fragment = (QuoteHomeFragment) navigator.getFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // No page has been recorded yet, so back is not consumed.
        assertTrue(!navigator.onBackPressed());
        // Each switch records the page being left, giving two entries.
        fragment.switchView(104);
        fragment.switchView(102);
        // the board page lists nothing
        assertEquals("暂无数据", ((TextView) rows(fragment).getChildAt(0)).getText().toString());
        // Two entries: the start page and 104.
        assertEquals(2, fragment.getBackCount());
        // Each back removes the most recent entry: first back to 104, then to the starting page.
        assertTrue(navigator.onBackPressed());
        assertEquals(104, fragment.getViewCode());
        assertTrue(navigator.onBackPressed());
        assertEquals(101, fragment.getViewCode());
        // With the history empty, the navigator again leaves back to its host.
        assertTrue(!navigator.onBackPressed());
    }

    /**
     * Returns the first child of the first ScrollView directly under the fragment's root, which
     * holds one TextView per row.
     */
    static LinearLayout rows(Fragment fragment) {
        ViewGroup root = (ViewGroup) fragment.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ScrollView) {
                return (LinearLayout) ((ScrollView) child).getChildAt(0);
            }
        }
        // Fails the test when the root has no ScrollView child.
        throw new AssertionError("no list");
    }

    static void awaitRows(LinearLayout rows, int count) throws Exception {
        // Allows 45 s of real time at most, with the looper drained after each 100 ms sleep.
        long end = System.currentTimeMillis() + 45000;
        // Stops once the count reaches the target; the exact assert below then also fails if more
        // rows than expected were added.
        while (System.currentTimeMillis() < end && rows.getChildCount() < count) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, rows.getChildCount());
    }
}
