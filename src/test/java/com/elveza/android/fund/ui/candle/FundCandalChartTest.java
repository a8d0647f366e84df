package com.elveza.android.fund.ui.candle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

        int days = 72;
        assertEquals(FundCandleKLineView.DEFAULT_VISIBLE, kLine.getVisibleCount());
        assertEquals(days - 40, kLine.getStartIndex());

        chart.findViewById(R.id.bigger).performClick();
        assertEquals(28, kLine.getVisibleCount());
        assertEquals(days - 28, kLine.getStartIndex());

        chart.findViewById(R.id.smaller).performClick();
        assertEquals(36, kLine.getVisibleCount());
        assertEquals(days - 36, kLine.getStartIndex());

        for (int i = 0; i < 10; i++) {
            chart.findViewById(R.id.bigger).performClick();
        }
        assertEquals("never fewer than the least", FundCandleKLineView.MIN_VISIBLE, kLine.getVisibleCount());
    }
}
