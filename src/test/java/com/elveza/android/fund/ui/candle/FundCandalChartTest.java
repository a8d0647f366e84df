/*
 * Builds FundCandalChart in an activity and reads the visible count and start index of its
 * FundCandleKLineView, first after zoom clicks and then after drags. The sample holds 72 days. In
 * each checked state the start index is 72 minus the visible count, so the last day stays the last
 * one shown.
 */
package com.elveza.android.fund.ui.candle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elveza.android.fund.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The candle chart hands its sample's days to the day chart, which shows the latest window; the
 * "bigger" button shows fewer days (x 0.7), "smaller" more (x 1.3), the last day staying in place.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCandalChartTest {

    @Test
    public void zoomButtonsChangeTheDaysShownAndKeepTheLastDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FundCandalChart chart = new FundCandalChart(activity);
        activity.setContentView(chart);
        FundCandleKLineView kLine = (FundCandleKLineView) chart.findViewById(R.id.ckf_klineview);

        // 72 is the day count the assertions use for the chart's sample.
        int days = 72;
        assertEquals(FundCandleKLineView.DEFAULT_VISIBLE, kLine.getVisibleCount());
        // The default window is 40 days, so it starts at 72 - 40 = 32.
        assertEquals(days - 40, kLine.getStartIndex());

        chart.findViewById(R.id.bigger).performClick();
        // Zooming in: 40 x 0.7 = 28 days, starting at 72 - 28 = 44.
        assertEquals(28, kLine.getVisibleCount());
        assertEquals(days - 28, kLine.getStartIndex());

        chart.findViewById(R.id.smaller).performClick();
        // Zooming out: 28 x 1.3 = 36.4, cut to 36 days, starting at 36.
        assertEquals(36, kLine.getVisibleCount());
        assertEquals(days - 36, kLine.getStartIndex());

        // Ten more zoom-ins would shrink the window far below the least, and the count is held at
        // MIN_VISIBLE.
        for (int i = 0; i < 10; i++) {
            chart.findViewById(R.id.bigger).performClick();
        }
        assertEquals("never fewer than the least", FundCandleKLineView.MIN_VISIBLE, kLine.getVisibleCount());
    }

    @Test
    public void aSlowDragAddsUpToADay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FundCandalChart chart = new FundCandalChart(activity);
        activity.setContentView(chart);
        FundCandleKLineView kLine = (FundCandleKLineView) chart.findViewById(R.id.ckf_klineview);
        int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        kLine.measure(exactly, exactly);
        // measure and draw give the chart its 400-pixel width, which the day width in the drag
        // below is based on.
        kLine.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // three moves of a third of a day each, back in time
        for (int i = 0; i < 3; i++) {
            // 400 / 40 = 10 pixels per day, so each move is 3.33 pixels, negative meaning back in
            // time; the three parts have to add up to one day.
            kLine.onScrollChart(null, null, -400f / 40 / 3, 0);
        }
        // One day back from 32 gives 31.
        assertEquals(72 - 40 - 1, kLine.getStartIndex());
    }
}
