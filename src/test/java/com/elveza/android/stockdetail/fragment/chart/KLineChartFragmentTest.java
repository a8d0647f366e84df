package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.StockBar;
import com.elveza.android.stockdetail.indicator.VolumeIndicator2;
import com.elveza.android.stockdetail.indicator.VolumeIndicator3;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The K-line chart of a stock, bound and activated as the stock page does: its bars come from the
 * history line's protocol 6004, served from the stand-in's quote/kline.txt; the legend shows the
 * last bar and the moving averages of the default setting (MA5, MA10, MA20, MA30) computed from
 * those closes, and one legend line for each of the two default sub-charts (volume, MACD).
 */
@RunWith(RobolectricTestRunner.class)
public class KLineChartFragmentTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void dailyBarsWithTheirAverages() throws Exception {
        KLineChartFragment chart = open();
        TextView legend = (TextView) ((ViewGroup) chart.getView()).getChildAt(0);
        await(legend, "MA5");
        assertEquals(30, chart.getBars().length);
        assertEquals("20240411 开11.31 高11.46 低11.26 收11.40 MA5:11.23 MA10:11.14 MA20:10.92 MA30:10.71",
                legend.getText().toString());
        LinearLayout subLegends = (LinearLayout) ((ViewGroup) chart.getView()).getChildAt(2);
        assertEquals(2, subLegends.getChildCount());
        assertTrue(((TextView) subLegends.getChildAt(1)).getText().toString().startsWith("DIF:"));
    }

    @Test
    public void weeksAreBuiltFromTheDays() throws Exception {
        KLineChartFragment chart = open();
        TextView legend = (TextView) ((ViewGroup) chart.getView()).getChildAt(0);
        await(legend, "MA5");
        chart.setCycleType(KlineCycleType.WEEK);
        await(legend, "开11.18");
        assertEquals(7, chart.getBars().length);
        // seven weeks: only MA5 has enough bars
        assertEquals("20240411 开11.18 高11.46 低11.01 收11.40 MA5:10.97", legend.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void volumeBarsTakeTheRisingAndFallingColours() {
        // the default volume sub-chart: a flat first bar, a rise, then a fall, 10 px each
        StockBar[] bars = new StockBar[3];
        int[] closes = {1000, 1100, 900};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new StockBar();
            bars[i].open = 1000;
            bars[i].close = closes[i];
            bars[i].volume = 100;
        }
        VolumeIndicator2 volume = new VolumeIndicator2(new Rect(0, 0, 30, 100));
        BaseIndicator.IndicatorInput input = new BaseIndicator.IndicatorInput();
        input.records = bars;
        input.minValue = 0;
        input.maxValue = bars.length;
        input.count = bars.length;
        input.barWidth = 10;
        Bitmap bitmap = Bitmap.createBitmap(30, 100, Bitmap.Config.ARGB_8888);
        volume.draw(new Canvas(bitmap), input);
        int rising = ReflectionHelpers.getField(volume, "highColor");
        int falling = ReflectionHelpers.getField(volume, "negativeColor");
        // the rising bar is outlined in the rising colour, the falling one filled in the falling colour
        assertEquals(rising, bitmap.getPixel(18, 60));
        assertEquals(falling, bitmap.getPixel(24, 60));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turnoverSubChartDrawsDaysWithoutVolume() {
        // a suspended stock: three bars with no volume; the bars sit on the bottom, nothing throws
        StockBar[] bars = new StockBar[3];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new StockBar();
            bars[i].open = 1000;
            bars[i].close = 1000;
        }
        VolumeIndicator3 turnover = new VolumeIndicator3(new Rect(0, 0, 30, 100));
        BaseIndicator.IndicatorInput input = new BaseIndicator.IndicatorInput();
        input.records = bars;
        input.minValue = 0;
        input.maxValue = bars.length;
        input.count = bars.length;
        input.barWidth = 10;
        Bitmap bitmap = Bitmap.createBitmap(30, 100, Bitmap.Config.ARGB_8888);
        turnover.draw(new Canvas(bitmap), input);
        assertEquals(0, bitmap.getPixel(15, 60));
    }

    private static KLineChartFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KLineChartFragment chart = new KLineChartFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();
        chart.bindStock(new Stock("SH600000", "浦发银行"));
        chart.activate();
        return chart;
    }

    private static void await(TextView view, String awaited) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !view.getText().toString().contains(awaited)) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited for " + awaited + ", got " + view.getText(), view.getText().toString().contains(awaited));
    }
}
