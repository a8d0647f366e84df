/*
 * Checks the title that BrokerQueueChartFragment's chart draws for its bound stock, before and
 * after inactivate. drawnTexts pulls the topmost non-null layer out of ChartView's private layers
 * array by reflection and replays its draw on a Canvas that only records text, so the assertions
 * compare strings, not pixels.
 */
package com.elveza.android.stockdetail.fragment.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.chart.ChartView;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrokerQueueChartFragmentTest {

    /** Texts a layer draws. */
    private static final class TextCanvas extends Canvas {
        /**
         * Filled in draw order, so index 0 is the first text the layer draws.
         */
        final List<String> texts = new ArrayList<String>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Records the text only; nothing is painted.
            texts.add(text);
        }
    }

    /** What the chart's top layer draws, once its render has run (2 s at most). */
    private static List<String> drawnTexts(ChartView chart) throws Exception {
        Field layersField = ChartView.class.getDeclaredField("layers");
        layersField.setAccessible(true);
        // Up to 20 tries 100 ms apart, the 2 s limit; each try idles the main looper first so
        // pending render work can set a layer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] layers = (Object[]) layersField.get(chart);
            // Walks from the highest index down, so the first layer found is the top one.
            for (int z = layers.length - 1; z >= 0; z--) {
                if (layers[z] == null) {
                    continue;
                }
                // The field is looked up on each element's runtime class, so that class must
                // declare layer itself.
                Field layerField = layers[z].getClass().getDeclaredField("layer");
                layerField.setAccessible(true);
                ChartView.ChartLayer layer = (ChartView.ChartLayer) layerField.get(layers[z]);
                if (layer != null) {
                    TextCanvas canvas = new TextCanvas();
                    layer.draw(canvas);
                    return canvas.texts;
                }
            }
            Thread.sleep(100);
        }
        // null tells the caller that no layer appeared in time; the test asserts it is non-null.
        return null;
    }

    @Test
    public void theBoundStockIsLabelledAndInactiveItIsMarkedAsSuch() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrokerQueueChartFragment fragment = new BrokerQueueChartFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ChartView chart = (ChartView) fragment.getView();
        // Gives the chart a 400x200 size to draw in; an unlaid view has zero size.
        chart.layout(0, 0, 400, 200);

        fragment.bindStock(new Stock("SH600000", "浦发银行"));
        fragment.activate();
        List<String> texts = drawnTexts(chart);
        assertNotNull(texts);
        assertEquals("经纪队列：浦发银行\n" + fragment.getStock().getStockNum(), texts.get(0));

        // The idle and the 300 ms sleep let the chart re-render after inactivate before the title
        // is read again.
        fragment.inactivate();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals("经纪队列『钝』：浦发银行\n" + fragment.getStock().getStockNum(), drawnTexts(chart).get(0));
    }
}
