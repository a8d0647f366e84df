/*
 * Builds K-line indicators by name through IndexData.createIndex and checks their labels on
 * hand-made bars whose prices all equal the close.
 */
package com.elveza.android.kline.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.BiasIndicator;
import com.elveza.android.stockdetail.indicator.RsiIndicator;
import com.elveza.android.stockdetail.indicator.StockBar;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * K-line indicators as the sub-charts build them by name (IndexData.createIndex), computed on known
 * bars: RSI smooths gains over all changes with periods 6, 12 and 24; BIAS is the close's
 * distance from its moving average, in percent.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorRulesTest {

    @Before
    public void context() {
        // Gives AppContext the Robolectric application before each test builds indicators.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rsiOfFourBars() {
        BaseIndicator rsi = IndexData.createIndex(new Rect(0, 0, 200, 100), "RSI");
        assertTrue(rsi instanceof RsiIndicator);
        BaseIndicator.IndicatorInput input = new BaseIndicator.IndicatorInput();
        input.records = bars(1000, 1100, 1000, 1200);
        input.minValue = 0;
        input.maxValue = 4;
        // Values are read through getItems only after draw, which computes them from
        // input.records.
        rsi.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), input);
        // gains 1, 0, 2 of changes 1, 1, 2: 100, then 45.45 and 76.38 with period 6
        assertEquals("RSI1:100.00", rsi.getItems(1)[0].text);
        assertEquals("RSI1:45.45", rsi.getItems(2)[0].text);
        assertEquals("RSI1:76.38", rsi.getItems(3)[0].text);
        assertEquals("RSI2:75.60", rsi.getItems(3)[1].text);
        assertEquals("RSI3:75.28", rsi.getItems(3)[2].text);
    }

    @Test
    public void biasAgainstTheSixBarAverage() {
        BiasIndicator bias = (BiasIndicator) IndexData.createIndex(new Rect(0, 0, 200, 100), "BIAS");
        // The count 7 equals the number of bars, and item 6 is the last bar, the only one whose
        // six-bar window reaches the 1060 close.
        bias.computeBiasValues(bars(1000, 1000, 1000, 1000, 1000, 1000, 1060), 7, new int[]{6, 12, 24});
        // average of the last six closes 1010, close 1060: (1060 - 1010) / 1010 = 4.95 %
        assertEquals("BIAS1:4.95", bias.getItems(6)[0].text);
    }

    @Test
    public void unknownNamesBuildNothing() {
        // An unknown name returns null rather than a default indicator.
        assertNull(IndexData.createIndex(new Rect(0, 0, 10, 10), "XYZ"));
    }

    /**
     * Each bar gets open, high, low and close all set to its close.
     */
    static StockBar[] bars(int... closes) {
        StockBar[] bars = new StockBar[closes.length];
        for (int i = 0; i < closes.length; i++) {
            bars[i] = new StockBar();
            bars[i].open = bars[i].high = bars[i].low = bars[i].close = closes[i];
        }
        return bars;
    }
}
