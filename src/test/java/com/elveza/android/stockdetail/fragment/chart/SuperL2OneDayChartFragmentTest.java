package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The super level-2 minute chart (no file of the app opens it: hosted here as a chart
 * fragment is): the day's base (5056) and minute rows (5066) from the stand-in's quote/daybase.txt
 * and quote/minute.txt, drawn with two indicator groups under the price line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperL2OneDayChartFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheMinutesOfTheDayWithTwoIndicatorGroups() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SuperL2OneDayChartFragment chart = new SuperL2OneDayChartFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        chart.bindStock(new Stock("SH600000", "浦发银行"));
        chart.activate();
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && (chart.dayData == null || chart.dayData.klines.length < 40)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        OneDayData day = chart.dayData;
        assertEquals(40, day.klines.length);
        assertEquals(1010, day.totalAmount);
        assertEquals(1012, day.klines[0][1]);
        assertEquals(2, day.tradeCount);
        assertEquals(false, day.useStartIndex);
    }
}
