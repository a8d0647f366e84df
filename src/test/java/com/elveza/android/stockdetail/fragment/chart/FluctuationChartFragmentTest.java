/*
 * Starts FluctuationActivity on its first tab, finds FluctuationChartFragment among that tab's
 * child fragments and polls until the chart's dayData holds four minute rows from QuoteStandIn. It
 * then checks the bound index, the trade date's range, the name, the total amount and the second
 * minute row, and ends the activity.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The chart of the fluctuation screen's market tab: once the day's fluctuations came, it draws
 * the Shanghai composite's minute line of the day (5056/5066 from quote/daybase.txt and
 * quote/minute.txt) around its previous close.
 */
@RunWith(RobolectricTestRunner.class)
public class FluctuationChartFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void drawsTheIndexMinuteLineOfTheDay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FluctuationActivity.class);
        // Tab 0 is the market tab whose chart is examined below.
        intent.putExtra("target_tab", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<FluctuationActivity> controller = Robolectric.buildActivity(FluctuationActivity.class, intent).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_container);
        // instantiateItem yields the fragment of page 0; the chart is its child in
        // fl_chart_container.
        Fragment indexTab = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        FluctuationChartFragment chart = (FluctuationChartFragment) indexTab.getChildFragmentManager()
                .findFragmentById(R.id.fl_chart_container);
        assertNotNull(chart);
        long end = System.currentTimeMillis() + 30000;
        // Polls up to 30 s, advancing the looper clock 100 ms each round so delayed posts run too,
        // until dayData exists with four rows.
        while (System.currentTimeMillis() < end && (chart.dayData == null || chart.dayData.klines.length < 4)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("SH000001", chart.getStock().getStockCodeWithMarket());
        // Any eight-digit yyyymmdd date from 2000 on passes.
        assertTrue(chart.getTradeDate() > 20000000L);
        assertEquals(4, chart.dayData.klines.length);
        assertEquals("上证指数", chart.dayData.stockName);
        assertEquals(330000, chart.dayData.totalAmount);
        // klines[1] is the second row; its first two columns are compared as held.
        assertEquals(941, chart.dayData.klines[1][0]);
        assertEquals(331540, chart.dayData.klines[1][1]);
        // Ends the activity so the chart's lifecycle closes within the test.
        controller.pause().stop().destroy();
    }
}
