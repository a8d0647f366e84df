/*
 * Builds the self-stock chart page from an intent that carries a stock list. It checks that there
 * is one chart row per stock, that the title charts receive the right prices, and that a row opens
 * the right stock page; without a list the page shows its tip. Before each test the setup
 * initialises the app context and routes quote requests to QuoteStandIn. The list is measured and
 * laid out by hand, so that under Robolectric it creates its child rows and, with them, the
 * fragments.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.MultiAlignChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The self-stock chart page, opened by intent with a stock list (no file opens it): one row a
 * stock, each with a title chart and a minute chart of its own, the title showing the stock's
 * latest price from the stand-in's quote/titlequote.txt; a row opens the stock page.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockChartActivityTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsARowOfChartsForEachStock() throws Exception {
        ArrayList<Stock> stocks = new ArrayList<Stock>();
        stocks.add(new Stock("SH600000", "Mu Bank"));
        stocks.add(new Stock("SZ000001", "Nu Bank"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfStockChartActivity.class);
        intent.putExtra("KEY_STOCK_LIST", stocks);
        // Marks SZ000001 as the current stock. This is the row tapped at the end, at position 1.
        intent.putExtra("key_current_stock_code", "SZ000001");
        ActivityController<SelfStockChartActivity> controller = Robolectric.buildActivity(SelfStockChartActivity.class, intent).setup();
        SelfStockChartActivity page = controller.get();
        ListView list = (ListView) page.findViewById(R.id.chartList);
        // A ListView creates no children until it is measured and laid out. The 1080 by 1920 size
        // is large enough for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Runs pending main-thread work, such as the fragment transactions the new rows start.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, page.findViewById(R.id.tipText).getVisibility());
        assertEquals(2, list.getChildCount());
        List<StockTitleChartFragment> titles = new ArrayList<StockTitleChartFragment>();
        int charts = 0;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof StockTitleChartFragment) titles.add((StockTitleChartFragment) f);
            if (f instanceof MultiAlignChartFragment) charts++;
        }
        assertEquals(2, titles.size());
        assertEquals(2, charts);
        // Waits up to 45 s. Each round sleeps 100 ms of real time and advances the looper clock by
        // 100 ms, until both prices have reached the title charts. The asserts after the loop
        // report a timeout.
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !(has(titles, "10.23") && has(titles, "11.50"))) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(has(titles, "10.23"));
        assertTrue(has(titles, "11.50"));

        // Taps the second row and passes its view, just as a real tap would.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        // The stock in the started intent is the tapped row's stock, SZ000001.
        assertEquals("SZ000001", ((Stock) next.getSerializableExtra("stock")).getStockNum());
        // The near-stock manager carries both stocks of the list, so its count is 2.
        assertEquals(2, ((NearStockManager) next.getSerializableExtra("KEY_NEAR_STOCK_MANAGER")).getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutStocksShowsTheTip() {
        // An intent with no extras carries no KEY_STOCK_LIST, so the page has no stocks.
        SelfStockChartActivity page = Robolectric.buildActivity(SelfStockChartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfStockChartActivity.class)).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tipText).getVisibility());
        assertEquals(0, ((ListView) page.findViewById(R.id.chartList)).getAdapter().getCount());
    }

    /**
     * Returns true when any title chart shows exactly this price text. The comparison is on
     * strings, so "10.23" does not match "10.230".
     */
    private static boolean has(List<StockTitleChartFragment> titles, String price) {
        for (StockTitleChartFragment t : titles) {
            if (price.equals(t.getPriceText())) return true;
        }
        return false;
    }
}
