package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stockdetail.bean.TradeInfo;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 逐笔委托, the deal-by-deal list of the super level-2 item (the item, StockSuperL2Item, is not in
 * the build: hosted here as it attaches its charts): the newest 60 deals of 5076 from the
 * stand-in's quote/ticks.txt, newest first, priced with the decimals of 5056, and the older ones
 * paged in from the oldest row shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuySellDetailFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void listsTheNewestDealsFirst() throws Exception {
        BuySellDetailFragment detail = open(new Stock("SH600000", "浦发银行"));
        List<TradeInfo> rows = waitForRows(detail, 60);
        assertEquals(60, rows.size());
        // SH600000 has 75 deals; the newest is 09:37:42 at 10.01, 199 lots, bought
        assertEquals(75L, field(detail, "totalCount"));
        TradeInfo newest = rows.get(0);
        assertEquals("09:37:42", newest.getTimeText());
        assertEquals("10.01", newest.getPriceText());
        assertEquals("199", newest.getVolumeText());
        assertEquals("买", newest.getDirection());
        assertEquals(75L, newest.getTradeNo());
        // the 60th newest is the 16th deal of the day: 09:31:45, sold
        assertEquals("09:31:45", rows.get(59).getTimeText());
        assertEquals("卖", rows.get(59).getDirection());
    }

    @Test
    public void pagesInTheOlderDealsFromTheOldestRowShown() throws Exception {
        BuySellDetailFragment detail = open(new Stock("SH600000", "浦发银行"));
        List<TradeInfo> rows = waitForRows(detail, 60);
        java.lang.reflect.Method from = BuySellDetailFragment.class.getDeclaredMethod("requestDetailsFrom", TradeInfo.class);
        from.setAccessible(true);
        from.invoke(detail, rows.get(rows.size() - 1));
        rows = waitForRows(detail, 75);
        assertEquals(75, rows.size());
        assertEquals("09:30:00", rows.get(74).getTimeText());
        assertEquals(1L, rows.get(74).getTradeNo());
    }

    @Test
    public void mergingKeepsTheNewerRowOfAKeyAndDropsRowsOutOfOrder() {
        BuySellDetailFragment detail = new BuySellDetailFragment();
        TradeInfo a = new TradeInfo(93010, 3, 1000, 1, 0, 0, 2);
        TradeInfo b = new TradeInfo(93005, 2, 1000, 1, 0, 0, 2);
        TradeInfo bNew = new TradeInfo(93005, 2, 1001, 5, 1, 0, 2);
        TradeInfo c = new TradeInfo(93000, 1, 1000, 1, 0, 0, 2);
        TradeInfo late = new TradeInfo(93020, 4, 1000, 1, 0, 0, 2);
        List<TradeInfo> merged = detail.mergeDetails(new ArrayList<TradeInfo>(Arrays.asList(a, b)),
                new ArrayList<TradeInfo>(Arrays.asList(late, bNew, c)));
        assertEquals(Arrays.asList(late, a, bNew, c), merged);
        // an empty batch leaves the old list itself
        ArrayList<TradeInfo> old = new ArrayList<TradeInfo>(Arrays.asList(a));
        assertSame(old, detail.mergeDetails(old, new ArrayList<TradeInfo>()));
    }

    private static BuySellDetailFragment open(Stock stock) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BuySellDetailFragment detail = new BuySellDetailFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail, "TAG-逐笔委托").commitNow();
        detail.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        detail.bindStock(stock);
        detail.activate();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** Waits until the list holds {@code size} rows priced with the stock's decimals. */
    @SuppressWarnings("unchecked")
    private static List<TradeInfo> waitForRows(BuySellDetailFragment detail, int size) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        List<TradeInfo> rows = (List<TradeInfo>) field(detail, "details");
        boolean askedAgain = false;
        while (System.currentTimeMillis() < end
                && (rows.size() < size || !rows.get(0).getPriceText().contains("."))) {
            // Deals that came in before the decimals keep none (outside market hours nothing asks
            // again): once the decimals are there the deals are asked for again, as a refresh
            // would, and the new rows replace them.
            if (!askedAgain && rows.size() > 0 && !rows.get(0).getPriceText().contains(".")
                    && ((Integer) field(detail, "precision")) != 0) {
                java.lang.reflect.Method again = BuySellDetailFragment.class.getDeclaredMethod("requestDetailHistory");
                again.setAccessible(true);
                again.invoke(detail);
                askedAgain = true;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            rows = (List<TradeInfo>) field(detail, "details");
        }
        return rows;
    }

    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
