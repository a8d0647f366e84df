/*
 * Opens the stock page for a Shanghai share and checks the buy/sell panel beside its minute chart.
 * The panel is found through two child fragment managers, by tag. Its chart's private data fields
 * are read by reflection and polled until both the ten levels and the deal list are present. The
 * values are checked first, then the panel's on-screen height against its container.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The buy/sell panel beside the minute chart of an A share's page: the ten levels come with the
 * price board's 5056 reply (quote/tradeboard.txt), the deals with its own 5058 (quote/ticks.txt),
 * and the panel shows whole beside the chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class L1HSBuyDealFragmentTest {

    @Test
    public void showsTheTenLevelsAndTheDealsBesideTheChart() throws Exception {
        // Setup is done inside the test, because this class has no @Before method.
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class);
        intent.putExtra("stock", new Stock("SH600519", "贵州茅台"));
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        // A missing tag at either step yields null, and the chained call then throws
        // NullPointerException.
        L1HSBuyDealFragment panel = (L1HSBuyDealFragment) page.getStockItem().getStockChartGroupFragment()
                .getChildFragmentManager().findFragmentByTag("TAG-分时")
                .getChildFragmentManager().findFragmentByTag("L1HSBuyDealFragment");
        // The chart object is read once; its data fields are read again on each pass because
        // replies fill them later.
        Object chart = field(panel, "buySellChart");
        DataMap levels = null;
        DataMap deals = null;
        long end = System.currentTimeMillis() + 45000;
        // idle runs only tasks that are already due and does not move the clock; the loop gives up
        // after 45 s.
        while (System.currentTimeMillis() < end && (levels == null || deals == null)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // The board is null until the 5056 reply arrives; the levels are the list nested
            // inside it.
            DataMap board = (DataMap) field(chart, "buySellData");
            levels = board == null ? null : board.get(Protocol5056Fields.BUY_SELL_LIST);
            deals = (DataMap) field(chart, "dealDetailData");
        }
        // sell 5 to sell 1, then buy 1 to buy 5: price and volume
        assertEquals(168850L, (long) levels.get(Protocol5056Fields.SELL_PRICE_5));
        assertEquals(40L, (long) levels.get(Protocol5056Fields.SELL_VOLUME_5));
        assertEquals(168810L, (long) levels.get(Protocol5056Fields.SELL_PRICE_1));
        assertEquals(168800L, (long) levels.get(Protocol5056Fields.BUY_PRICE_1));
        assertEquals(10L, (long) levels.get(Protocol5056Fields.BUY_VOLUME_5));
        // The checked deal is the last row of the 5058 list.
        DataMap[] rows = deals.get(Protocol5058Fields.DEAL_DETAILS);
        assertEquals(150000, (int) rows[rows.length - 1].get(Protocol5058Fields.TIME));
        assertEquals(168800L, (long) rows[rows.length - 1].get(Protocol5058Fields.PRICE));

        // the panel is on screen as high as the chart beside it, not cut by the page
        View view = panel.getView();
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen. The equal
        // heights below mean no part is cut off vertically.
        assertTrue(view.getGlobalVisibleRect(shown));
        assertEquals(view.getHeight(), shown.height());
        // The panel's grandparent, the container it sits in beside the chart, must be exactly as
        // tall as the panel.
        assertEquals(((View) view.getParent().getParent()).getHeight(), view.getHeight());
    }

    /**
     * getDeclaredField searches only the object's own class, so a field inherited from a
     * superclass throws NoSuchFieldException. setAccessible opens private fields.
     */
    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
