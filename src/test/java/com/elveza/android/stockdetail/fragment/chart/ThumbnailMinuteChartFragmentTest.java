package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.sdk.net.socket.QuoteStandIn;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;
import com.elveza.stub.server.QuoteSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock page shows the minute chart of the day: the base of the day (5056) and the minute
 * rows (5066) from the stand-in's quote/daybase.txt and quote/minute.txt, and the rows added to
 * the server's day come in on the next repeated request.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailMinuteChartFragmentTest {

    private QuoteSocketStub stub;

    @Before
    public void standIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        stub = QuoteStandIn.pointServerListAtIt();
    }

    /**
     * Stores null under minute.txt after each test, in place of the longer file the first test
     * stores.
     */
    @After
    public void restore() {
        stub.store("minute.txt", null);
    }

    /**
     * Returns once the chart holds at least rows rows or 45 s have passed; on timeout it returns
     * quietly and the caller's asserts fail.
     */
    private static void waitFor(ThumbnailMinuteChartFragment chart, int rows) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end && (chart.dayData == null || chart.dayData.klines.length < rows)) {
            // The real sleep gives the network thread time to answer between steps of the looper's
            // clock.
            Thread.sleep(100);
            // The main looper's clock goes on with the wait, so the repeat's delay comes round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void showsTheMinuteRowsOfTheDayAndTheRowsThatFollow() throws Exception {
        // The page gets its stock through the intent's "stock" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class);
        intent.putExtra("stock", new Stock("SH600000", "浦发银行"));
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        ThumbnailMinuteChartFragment chart = page.getMinuteChart();
        waitFor(chart, 40);
        OneDayData day = chart.dayData;
        assertEquals(40, day.klines.length);
        assertEquals(1010, day.totalAmount);
        assertEquals("浦发银行", day.stockName);
        // A kline row starts with the minute as hhmm (930 is 9:30), then the price in the file's
        // integer units.
        assertEquals(930, day.klines[0][0]);
        assertEquals(1012, day.klines[0][1]);
        assertEquals(1009, day.klines[39][0]);
        assertEquals(1032, day.klines[39][1]);
        // Drawn around the previous close, as far as the farthest price: 1032 - 1010.
        assertEquals(1032, day.maxPrice);
        // 988 is 1010 - 22, as far below the previous close as 1032 is above it.
        assertEquals(988, day.minPrice);
        assertEquals("成交量", day.tags.get(0));

        // The server's day goes on: the repeated request fetches the one row after the 40 held.
        String shipped = new java.util.Scanner(getClass().getResourceAsStream("/stub-server/quote/minute.txt"), "UTF-8")
                .useDelimiter("\\A").next();
        // Serves the shipped rows plus one more; its 1040 becomes row 41's price and, being above
        // 1032, the new maximum.
        stub.store("minute.txt", shipped + "SH600000,1010,1040,1018,20000,208000\n");
        waitFor(chart, 41);
        assertEquals(41, chart.dayData.klines.length);
        assertEquals(1040, chart.dayData.klines[40][1]);
        assertEquals(1040, chart.dayData.maxPrice);
        // The held rows stay in place; the new one is appended after them.
        assertEquals(930, chart.dayData.klines[0][0]);
    }

    @Test
    public void aVersionBelowTheRowsHeldStartsANewDay() {
        // The chart is never attached, and parseMinuteData works only on the day passed in.
        ThumbnailMinuteChartFragment chart = new ThumbnailMinuteChartFragment();
        OneDayData day = new OneDayData();
        day.totalAmount = 1000;
        // Two rows are held, at 930 and 931, with a total amount of 1000.
        day.klines = new long[][]{{930, 1001, 1001, 100, 1001, 0, 0, 0}, {931, 1002, 1001, 100, 1002, 0, 0, 0}};
        DataMap row = new DataMap();
        row.put(Protocol5066Fields.TIME, 930);
        row.put(Protocol5066Fields.PRICE, 990);
        row.put(Protocol5066Fields.AVG_PRICE, 990);
        row.put(Protocol5066Fields.VOLUME, 300);
        row.put(Protocol5066Fields.AMOUNT, 2970);
        DataMap body = new DataMap();
        // Version 1 is below the two rows held, so by the test's name the day starts over with the
        // body's rows.
        body.put(Protocol5066Fields.VERSION, 1);
        body.put(Protocol5066Fields.ROWS, new DataMap[]{row});

        assertEquals(1, chart.parseMinuteData(body, day, new Stock("SH600000", "浦发银行")));
        assertEquals(1, day.klines.length);
        assertEquals(990, day.klines[0][1]);
        // Around the total amount of 1000, as 1010 was in the first test: 990 is 10 below it, so
        // the top mirrors to 1010.
        assertEquals(1010, day.maxPrice);
        assertEquals(990, day.minPrice);
        // Only the new row's volume of 300 counts; the two discarded rows of 100 each are gone.
        assertEquals(300, day.sumHigh);
        assertTrue(day.endIndex >= 241);
    }
}
