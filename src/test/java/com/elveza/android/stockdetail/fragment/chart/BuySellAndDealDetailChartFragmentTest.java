/*
 * Two tests of BuySellAndDealDetailChartFragment's BuySellArea. The first opens the fragment
 * against QuoteStandIn, waits until its price decimals and deal data have arrived, reads row texts
 * through the private getAreaText at computed tap heights and checks that a tap switches the mode.
 * The second builds a BuySellArea directly through its constructor and feeds it two hand-made
 * DataMaps, so the trimming of appended deals is tested without any network. The host field is set
 * by each test and torn down after it.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The older buy/sell and deals chart of a stock page (nothing in the app opens it: hosted
 * here as the chart group hosts its charts, with the argument the queue-detail page gives). A
 * Shanghai stock without level-2 quotes gets five levels a side and nine deals: the levels from
 * the quote stand-in's 5056 (quote/tradeboard.txt), the deals from its 5058 (quote/ticks.txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuySellAndDealDetailChartFragmentTest {

    /**
     * Assigned by open or by the second test; closeHost needs it set.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @After
    public void closeHost() {
        // Pauses, stops and destroys the activity so each test's fragment ends its lifecycle
        // before the next test.
        host.pause().stop().destroy();
    }

    @Test
    public void fiveLevelsAndTheLastNineDealsOfTheStandIn() throws Exception {
        BuySellAndDealDetailChartFragment chart = open(new Stock("SH600000", "浦发银行"));
        // The fragment's BuySellArea, typed as Object because the test reaches that class only
        // through reflection.
        Object area = field(chart, "buySell5Detail9Drawer");
        assertEquals((short) 2, field(chart, "priceDecimals"));
        // a tap in the middle of the top row (sell 5) and of the sixth (buy 1)
        float padding = com.elveza.android.util.DensityUtil.dipToPx(22);
        // half is the height of one side below the padding: the sell levels above, the buy levels
        // below.
        float half = (((ChartView.ChartLayer) area).getLayerHeight() - padding) / 2;
        // Each side's five rows share half minus 20 px; e.g. with half = 170, row = 30 and the
        // first tap lands at padding + 25.
        float row = (half - 20) / 5;
        assertEquals("10.28", areaText(area, padding + 10 + row / 2));
        // Adding half moves the same in-row offset into the lower side, onto its top row.
        assertEquals("10.23", areaText(area, padding + half + 10 + row / 2));
        DataMap deals = (DataMap) field(area, "buyData");
        DataMap[] nine = deals.get(Protocol5058Fields.DEAL_DETAILS);
        assertEquals(9, nine.length);
        // nine[8] is the last of the nine deals; PRICE is held as a long.
        assertEquals(1001L, (long) nine[8].get(Protocol5058Fields.PRICE));

        // without level-2 quotes a tap turns the panel to its deals
        ChartView.ChartLayer layer = (ChartView.ChartLayer) area;
        // The first hit region is passed as the click; the byte mode field then reads 1.
        layer.onClick(layer.getHitRegions()[0]);
        assertEquals((byte) 1, field(area, "mode"));
    }

    @Test
    public void appendedDealsKeepTheNewestNineAndThePriceBeforeThem() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        BuySellAndDealDetailChartFragment chart = new BuySellAndDealDetailChartFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        // BuySellArea is an inner class, so its constructor takes the enclosing fragment; the area
        // is built without activating the fragment.
        Class<?> areaClass = Class.forName(BuySellAndDealDetailChartFragment.class.getName() + "$BuySellArea");
        java.lang.reflect.Constructor<?> make = areaClass.getDeclaredConstructor(BuySellAndDealDetailChartFragment.class);
        make.setAccessible(true);
        Object area = make.newInstance(chart);
        // Nine deals priced 1000 to 1008, then three more priced 2000 to 2002.
        areaClass.getMethod("setBuyData", DataMap.class).invoke(area, deals(1000, 9));
        areaClass.getMethod("appendDeals", DataMap.class).invoke(area, deals(2000, 3));
        // Of the twelve, the newest nine remain: 1003 to 1008, then 2000 to 2002, so kept[0] is
        // 1003 and kept[8] is 2002.
        DataMap[] kept = ((DataMap) field(area, "buyData")).get(Protocol5058Fields.DEAL_DETAILS);
        assertEquals(9, kept.length);
        assertEquals(1003L, (long) kept[0].get(Protocol5058Fields.PRICE));
        assertEquals(2002L, (long) kept[8].get(Protocol5058Fields.PRICE));
        // the first kept row remembers the price of the deal dropped just before it
        assertEquals(1002L, (long) kept[0].get(com.elveza.android.data.DataKey.<Long>of("upsidePrice")));
    }

    /**
     * Builds a reply of count deal rows whose PRICE counts up by one from firstPrice; e.g.
     * deals(2000, 3) gives 2000, 2001, 2002.
     */
    private static DataMap deals(long firstPrice, int count) {
        DataMap[] rows = new DataMap[count];
        for (int i = 0; i < count; i++) {
            rows[i] = new DataMap().put(Protocol5058Fields.PRICE, firstPrice + i);
        }
        return new DataMap().put(Protocol5058Fields.DEAL_DETAILS, rows);
    }

    /**
     * The argument is set before the fragment is added, so it is in place when the fragment
     * starts. After activate the chart is laid out at 400x322 and polled every 100 ms for up to 30
     * s until both conditions below clear, then drawn once into an off-screen bitmap of the same
     * size before the test reads the layer.
     */
    private BuySellAndDealDetailChartFragment open(Stock stock) throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        BuySellAndDealDetailChartFragment chart = new BuySellAndDealDetailChartFragment();
        Bundle args = new Bundle();
        args.putString("BuySellQueueDetailActivity", "BuySellQueueDetailActivity");
        chart.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        chart.bindStock(stock);
        chart.activate();
        shadowOf(Looper.getMainLooper()).idle();
        ChartView view = (ChartView) field(chart, "chartView");
        view.layout(0, 0, 400, 322);
        long end = System.currentTimeMillis() + 30000;
        // priceDecimals of -1 counts as not yet set; the loop also waits for the area's buyData.
        while (System.currentTimeMillis() < end && ((Short) field(chart, "priceDecimals") == -1
                || field(field(chart, "buySell5Detail9Drawer"), "buyData") == null)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 322, android.graphics.Bitmap.Config.ARGB_8888)));
        return chart;
    }

    /**
     * Fakes a tap at height y: a HitRegion with only touchY set is passed to the private
     * getAreaText, which returns the text of the row at that height.
     */
    private static String areaText(Object area, float y) throws Exception {
        ChartView.ChartLayer.HitRegion tap = new ChartView.ChartLayer.HitRegion("tap", null);
        tap.touchY = y;
        java.lang.reflect.Method text = area.getClass().getDeclaredMethod("getAreaText", ChartView.ChartLayer.HitRegion.class);
        text.setAccessible(true);
        return (String) text.invoke(area, tap);
    }

    /**
     * Used on both the fragment and its area; the field must be declared by the runtime class
     * itself.
     */
    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
