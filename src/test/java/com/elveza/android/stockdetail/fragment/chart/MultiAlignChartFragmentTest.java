package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.time.Duration;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The aligned minute chart of a self-stock (one chart a stock, stacked): it asks the quote
 * stand-in for the day's base (5056) and then the minute rows (5066) of quote/minute.txt, and
 * starts at the open unless the minute-chart settings have the pre-open switch on.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiAlignChartFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheMinuteRowsOfTheStocksDay() throws Exception {
        // The aligned charts sit in the self-stock chart page's rows; here a page holds one.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiAlignChartFragment chart = new MultiAlignChartFragment();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        chart.bindStock(new Stock("SH600000", "浦发银行"));
        chart.activate();

        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && (chart.dayData == null || chart.dayData.klines.length < 40)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(40, chart.dayData.klines.length);
        assertEquals("浦发银行", chart.dayData.stockName);
        assertEquals(930, chart.dayData.klines[0][0]);
        assertEquals(1012, chart.dayData.klines[0][1]);
        assertEquals(1032, chart.dayData.klines[39][1]);
        // The pre-open switch is off by default.
        assertFalse(StockDetailUtil.getQuotaConfig().isBeforeOpenOn());
        assertFalse(chart.dayData.useStartIndex);
    }
}
