/*
 * Robolectric tests that drive AFiveBsView with synthetic taps and collect what it reports through
 * FiveBuySellValueListener. board() gives the view a MinuteController whose quote has two decimals
 * and ten prices held as integers, so 1050 is expected back as "10.50". The view is measured and
 * laid out before any touch, so its rows have a size to be hit against. Each test sweeps taps down
 * the height and reduces the reported values to the distinct prices in the order they were seen.
 */
package com.elveza.android.trade.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.trade.homepage.MinuteController;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The five-level bid/ask board of the buy and sell pages: tapping a row hands that row's price to
 * the page (which puts it in the price field), from the asks at the top down to the bids.
 */
@RunWith(RobolectricTestRunner.class)
public class AFiveBsViewTest {

    /**
     * The size given to measure and layout; the sweeps step through this height.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 520;

    private AFiveBsView board(final List<String> picked) {
        AFiveBsView view = new AFiveBsView(RuntimeEnvironment.getApplication());
        MinuteController controller = new MinuteController();
        // A decLen of 2 makes the integer prices come back with two decimals, so sale5 1050 is
        // expected as "10.50" and buy5 960 as "9.60".
        controller.getViewData().decLen = 2;
        BuySellFiveRespData five = controller.buySellFiveData;
        five.sale5 = 1050; five.sale4 = 1040; five.sale3 = 1030; five.sale2 = 1020; five.sale1 = 1010;
        five.buy1 = 1000; five.buy2 = 990; five.buy3 = 980; five.buy4 = 970; five.buy5 = 960;
        view.setMinuteController(controller, new StockGroupPriceData());
        view.setFiveBuySellValueListener(new FiveBSView.FiveBuySellValueListener() {
            @Override
            public void onSelected(String value) {
                picked.add(value);
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        return view;
    }

    /**
     * Sends a down and then an up at the same point, with the up 10 ms later. onTouchEvent is
     * called directly, bypassing dispatchTouchEvent and any parent interception.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingRowsTopToBottomGivesTheAsksThenTheBids() {
        List<String> picked = new ArrayList<>();
        AFiveBsView view = board(picked);

        for (int y = 0; y < HEIGHT; y += 2) {
            tap(view, WIDTH / 2f, y);
        }
        List<String> prices = new ArrayList<>();
        for (String value : picked) {
            // Keeps only values shaped like a two-decimal price and drops consecutive repeats, so
            // several taps on one row count once. The expected list therefore runs from sale5 down
            // to buy5.
            if (value.matches("\\d+\\.\\d{2}") && (prices.isEmpty() || !prices.get(prices.size() - 1).equals(value))) {
                prices.add(value);
            }
        }
        assertEquals(Arrays.asList("10.50", "10.40", "10.30", "10.20", "10.10",
                "10.00", "9.90", "9.80", "9.70", "9.60"), prices);
    }

    @Test
    public void afterAResizeTheBottomRowsTakeTheNewHeight() {
        List<String> picked = new ArrayList<>();
        AFiveBsView view = board(picked);
        // Only layout is redone, at double the height and without a new measure. The lowest bid
        // must then be found below the old height.
        view.layout(0, 0, WIDTH, 2 * HEIGHT);

        int lowestBidAt = -1;
        // The loop stops at the first tap that reports 9.60, the lowest bid.
        for (int y = 0; y < 2 * HEIGHT && lowestBidAt < 0; y += 2) {
            tap(view, WIDTH / 2f, y);
            if (!picked.isEmpty() && picked.get(picked.size() - 1).equals("9.60")) {
                lowestBidAt = y;
            }
        }
        assertTrue("the lowest bid is tapped at " + lowestBidAt, lowestBidAt > HEIGHT);
    }

    @Test
    public void aTapOnTheLeftLabelStripPicksNothing() {
        List<String> picked = new ArrayList<>();
        AFiveBsView view = board(picked);

        for (int y = 0; y < HEIGHT; y += 10) {
            // At x = 2, taps at every height must report nothing.
            tap(view, 2f, y);
        }
        assertTrue(picked.isEmpty());
    }

    @Test
    public void withoutQuoteDataTheBoardHasNoLevelsAndNoPrices() {
        // No controller is set, so the getters report null and -1.
        AFiveBsView view = new AFiveBsView(RuntimeEnvironment.getApplication());

        assertNull(view.getFivePriceData());
        assertEquals(-1, view.getNewPrice());
        assertEquals(-1, view.getYesterdayClosePrice());
    }
}
