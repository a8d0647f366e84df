package com.elveza.android.stockdetail.indicator;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The BIAS indicator of the K-line chart: each bar's distance of its close from the mean close of
 * the period, in percent, rounded to two decimals.
 */
@RunWith(RobolectricTestRunner.class)
public class BiasIndicatorTest {

    private static StockBar bar(int close) {
        StockBar b = new StockBar();
        b.close = close;
        return b;
    }

    @Test
    public void biasIsTheClosesDistanceFromThePeriodMeanInPercent() {
        StockBar[] bars = {bar(1000), bar(1000), bar(1000), bar(1000), bar(1000), bar(1050)};
        BiasIndicator indicator = new BiasIndicator(new Rect(0, 0, 300, 100));

        indicator.computeBiasValues(bars, bars.length, new int[]{6, 3, 2});

        assertEquals(6, indicator.biasValues.size());
        BiasValue last = indicator.biasValues.lastElement();
        // mean of six closes 1008.33: (1050 - 1008.33) / 1008.33 = 4.13 %
        assertEquals(4.13, last.bias1, 1e-9);
        // mean of three closes 1016.67: 3.28 %; of two 1025: 2.44 %
        assertEquals(3.28, last.bias2, 1e-9);
        assertEquals(2.44, last.bias3, 1e-9);
        // a flat stretch has no bias
        assertEquals(0.0, indicator.biasValues.elementAt(4).bias3, 1e-9);
    }
}
