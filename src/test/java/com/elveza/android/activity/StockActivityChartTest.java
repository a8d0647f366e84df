package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock page opened with a stock (as the quote lists open it) shows that stock's daily K-line
 * under the title: the bars the history line sends from the stand-in's quote/kline.txt, with the
 * last bar and its moving averages in the legend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockActivityChartTest {

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        QuoteStandIn.pointServerListAtIt();
    }

    @Test
    public void showsTheKLineOfTheStock() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class);
        intent.putExtra("stock", new Stock("SH600000", "浦发银行"));
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        KLineChartFragment chart = page.getKLineChart();
        TextView legend = (TextView) ((ViewGroup) chart.getView()).getChildAt(0);
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && !legend.getText().toString().contains("MA5")) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(legend.getText().toString(), legend.getText().toString().startsWith("20240411 开11.31"));
        assertTrue(legend.getText().toString().endsWith("MA5:11.23 MA10:11.14 MA20:10.92 MA30:10.71"));
        assertEquals("SH600000", chart.getStock().getStockCodeWithMarket());
    }
}
