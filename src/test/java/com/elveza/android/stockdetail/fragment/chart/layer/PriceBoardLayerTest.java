/*
 * Tests PriceBoardLayer by drawing it onto a canvas that records every text instead of painting
 * it. Values are found by their position in the draw order: each one is read from the slot right
 * after its label. The tests cover three boards: a portrait share board, a chosen day whose single
 * hit region reports the date to the listener, and the landscape layout of a chosen day.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PriceBoardLayerTest {

    /** Texts the layer draws on a 1080 x 300 board. */
    private static final class TextCanvas extends Canvas {
        /**
         * Texts in the order drawn. Only this drawText overload is recorded, so text drawn through
         * other overloads never appears here.
         */
        final List<String> texts = new ArrayList<String>();

        TextCanvas() {
            super(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    /** A Shanghai share's board, its texts in the slots the price board fragment fills. */
    private static PriceBoardData shareBoard() {
        PriceBoardData board = new PriceBoardData();
        board.openText = "10.50";       // latest
        board.turnoverText = "10.00";   // previous close
        board.askPriceText = "0.50";    // change
        board.bidVolumeText = "5.00%";  // change rate
        board.lowText = "10.10";        // open
        board.closeText = "10.80";      // high
        board.bidPriceText = "10.05";   // low
        board.downLimitText = "1.20%";  // turnover ratio
        return board;
    }

    private static PriceBoardLayer layerFor(PriceBoardData board) {
        // The constructor flag is false for this board; the landscape test passes true.
        PriceBoardLayer layer = new PriceBoardLayer(false);
        layer.setStock(new Stock("SH600001", "Alpha Bank"));
        layer.setData(board);
        return layer;
    }

    @Test
    public void shareBoardShowsTheQuoteUnderItsLabels() {
        TextCanvas canvas = new TextCanvas();
        layerFor(shareBoard()).draw(canvas);

        List<String> t = canvas.texts;
        // The latest price is the first text drawn.
        assertEquals("10.50", t.get(0));
        // containsAll ignores order, and on failure the message is the whole list.
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("5.00%", "0.50")));
        // If the label is missing, indexOf gives -1, get(0) returns "10.50", and the assert fails.
        assertEquals("10.10", t.get(t.indexOf("今开") + 1));
        assertEquals("10.80", t.get(t.indexOf("最高") + 1));
        assertEquals("10.05", t.get(t.indexOf("最低") + 1));
        assertEquals("1.20%", t.get(t.indexOf("换手") + 1));
    }

    @Test
    public void chosenDayOffersItsTrendLinkAndClickGivesTheDate() {
        PriceBoardData board = shareBoard();
        // Putting a date in priceText makes this a chosen day's board.
        board.priceText = "2024/01/31";
        PriceBoardLayer layer = layerFor(board);
        // A one-element array lets the anonymous listener write back the time it receives.
        final long[] chosen = {0};
        layer.setListener(new PriceBoardListener() {
            public void onDisplayTypeChanged(PriceBoardData.DisplayType type) { }
            public void onIndexSelected(int index) { }
            public void onTimeSelected(long time) { chosen[0] = time; }
            public void onPageShow() { }
            public void onPageHide() { }
            public void onConvertibleBondClick() { }
        });
        TextCanvas canvas = new TextCanvas();
        layer.draw(canvas);

        assertTrue(canvas.texts.contains("2024/01/31"));
        ChartView.ChartLayer.HitRegion[] regions = layer.getHitRegions();
        // Exactly one hit region: the link to the chosen day.
        assertEquals(1, regions.length);
        layer.onClick(regions[0]);
        // The click turns "2024/01/31" into the long 20240131.
        assertEquals(20240131L, chosen[0]);
    }

    @Test
    public void landscapeBoardOfAChosenDayShowsItsQuote() {
        PriceBoardData board = shareBoard();
        board.priceText = "2024/01/31";
        PriceBoardLayer layer = new PriceBoardLayer(true);
        layer.setStock(new Stock("SH600001", "Alpha Bank"));
        layer.setData(board);
        TextCanvas canvas = new TextCanvas();
        layer.draw(canvas);

        // The landscape board also draws the latest price first and puts the high right after its
        // label.
        assertEquals("10.50", canvas.texts.get(0));
        assertEquals("10.80", canvas.texts.get(canvas.texts.indexOf("最高") + 1));
    }
}
