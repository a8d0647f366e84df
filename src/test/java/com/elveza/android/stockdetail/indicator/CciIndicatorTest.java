/*
 * Draws the CCI sub-chart for a window of 40 bars, recording the texts it writes. The test then
 * takes the largest and smallest values the indicator computed for the window's bars. Formatted to
 * two decimals, these must be the first two texts drawn.
 */
package com.elveza.android.stockdetail.indicator;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** The CCI sub-chart of the K-line chart: its axis spans the CCI of the bars in view. */
@RunWith(RobolectricTestRunner.class)
public class CciIndicatorTest {

    private static final class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<String>();

        TextCanvas() {
            super(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void axisSpansTheBarsInViewWhenScrolledBack() {
        // 30 bars rising slowly, then 10 falling hard; the chart shows bars 14 to 29
        StockBar[] bars = new StockBar[40];
        for (int i = 0; i < bars.length; i++) {
            // Closes 1000 + i * (i % 3) for bars 0 to 29 (i = 5 gives 1010, i = 6 gives 1000, i =
            // 29 gives 1058), then 1000 - 50 * (i - 29) for bars 30 to 39 (950 down to 500).
            int close = i < 30 ? 1000 + i * (i % 3) : 1000 - 50 * (i - 29);
            bars[i] = new StockBar();
            bars[i].close = close;
            // Each bar's high and low lie 5 above and 5 below its close.
            bars[i].high = close + 5;
            bars[i].low = close - 5;
        }
        CciIndicator cci = new CciIndicator(new Rect(0, 0, 300, 100));
        BaseIndicator.IndicatorInput input = new BaseIndicator.IndicatorInput();
        input.records = bars;
        // The window runs from bar 14 up to, but not including, bar 30, as in the loop below.
        input.minValue = 14;
        input.maxValue = 30;
        input.barWidth = 10;
        TextCanvas canvas = new TextCanvas();

        // Drawing fills cci.values for the bars; the loop below reads them back.
        cci.draw(canvas, input);

        // Start at the opposite extremes so the first value sets both.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (int i = 14; i < 30; i++) {
            max = Math.max(max, cci.values.elementAt(i).value);
            min = Math.min(min, cci.values.elementAt(i).value);
        }
        // The "#0.00" pattern always gives two decimals and at least one integer digit, so -3.5
        // prints as "-3.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        // The top label comes first, then the bottom one. The steep fall in bars 30 to 39 lies
        // outside the window, so it must not set the bottom label.
        assertEquals(df.format(max), canvas.texts.get(0));
        assertEquals(df.format(min), canvas.texts.get(1));
    }
}
