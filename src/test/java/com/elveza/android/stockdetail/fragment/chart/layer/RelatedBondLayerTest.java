/*
 * Draws the related-bond row for a US code onto a 1080 x 90 canvas that records its texts. The
 * same layer is then drawn again after the board's display type is set to NON, and nothing may be
 * drawn.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The row under a US price board shows the pre/post session's quote, and nothing without one. */
@RunWith(RobolectricTestRunner.class)
public class RelatedBondLayerTest {

    /**
     * Only drawText(String, float, float, Paint) is recorded; the bitmap gives the canvas its
     * size.
     */
    private static final class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<String>();

        TextCanvas() {
            super(Bitmap.createBitmap(1080, 90, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void usRowShowsThePreSessionQuoteOnlyWhileThereIsOne() {
        PriceBoardData board = new PriceBoardData();
        // The board is marked as updating and set to the pre-session display type, with all four
        // texts filled in.
        board.updating = true;
        board.displayType = PriceBoardData.DisplayType.PRE;
        board.prePostPriceText = "151.20";
        board.prePostChangeText = "1.20";
        board.prePostRateText = "0.80%";
        board.prePostTimeText = "09:12";
        RelatedBondLayer layer = new RelatedBondLayer();
        layer.setStock(new Stock("NASDAQ|AAPL", "Apple"));
        layer.setBoardData(board);

        TextCanvas canvas = new TextCanvas();
        layer.draw(canvas);
        assertTrue(canvas.texts.toString(), canvas.texts.containsAll(Arrays.asList("151.20", "1.20", "0.80%", "09:12")));

        // Changed on the board object already handed to the layer, with no new setBoardData. The
        // second draw expects the layer to see this change.
        board.displayType = PriceBoardData.DisplayType.NON;
        // A fresh canvas, so the empty list reflects only the second draw.
        canvas = new TextCanvas();
        layer.draw(canvas);
        assertEquals(0, canvas.texts.size());
    }
}
