/*
 * Hosts IndexPopupChartFragment bare in a FragmentActivity, binds it to SH000001 and activates it,
 * then polls until dayData holds four minute rows from QuoteStandIn. The checks match the
 * fluctuation chart's on the same data, plus tradeCount, and the activity is destroyed at the end.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The index popup chart: bound to an index and activated, it asks the day's base (5056) and then
 * the minute rows once (5066), from quote/daybase.txt and quote/minute.txt of the quote stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexPopupChartFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void loadsTheIndexMinuteLineOfTheDay() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        IndexPopupChartFragment chart = new IndexPopupChartFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        chart.bindStock(new Stock("SH000001", "上证指数"));
        chart.activate();
        long end = System.currentTimeMillis() + 30000;
        // The null check on klines keeps the loop from throwing if dayData is set before its rows.
        while (System.currentTimeMillis() < end && (chart.dayData == null || chart.dayData.klines == null
                || chart.dayData.klines.length < 4)) {
            Thread.sleep(100);
            // idleFor advances the paused looper's clock by 100 ms, so delayed posts run as well
            // as queued ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, chart.dayData.klines.length);
        assertEquals("上证指数", chart.dayData.stockName);
        assertEquals(941, chart.dayData.klines[1][0]);
        // The same second row the fluctuation chart test reads from the same minute data.
        assertEquals(331540, chart.dayData.klines[1][1]);
        // one trading day, tagged with the stock's default indicator
        assertEquals(1, chart.dayData.tradeCount);
        // Ends the activity so the chart's lifecycle closes within the test.
        controller.pause().stop().destroy();
    }
}
