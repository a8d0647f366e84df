/*
 * Runs with native graphics so drawing into a Bitmap yields real pixels whose alpha can be
 * sampled. The first test sets the page count twice, then counts PageIndicator children in
 * center_part to show only one was added. It measures the indicator unconstrained, draws it into
 * an ARGB bitmap and reads alpha at the centre of each dot on the middle row. The geometry the
 * test expects is dots 5 dp wide with 5 dp gaps, the first centred at 2.5 dp and each next one 10
 * dp further.
 */
package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A paged title shows one dot a page under the title, the current page's dot solid; the dots go
 * in the centre part once, however often the count is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleBarPageIndicatorTest {

    @Test
    public void theCurrentPagesDotIsSolidAndTheOthersFaint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar titleBar = new TitleBar(activity);
        titleBar.setPageCount(3);
        // Repeating the same count must not add a second indicator.
        titleBar.setPageCount(3);
        // The index is zero-based, so page 1 is the middle dot.
        titleBar.setCurrentPage(1);

        LinearLayout center = (LinearLayout) titleBar.findViewById(com.elveza.android.base.R.id.center_part);
        PageIndicator indicator = null;
        int indicators = 0;
        for (int i = 0; i < center.getChildCount(); i++) {
            if (center.getChildAt(i) instanceof PageIndicator) {
                indicator = (PageIndicator) center.getChildAt(i);
                indicators++;
            }
        }
        assertEquals(1, indicators);

        // The expected sizes are in dp, so density converts them to pixels.
        float density = activity.getResources().getDisplayMetrics().density;
        // UNSPECIFIED is itself a valid spec with size 0, so the indicator picks its own size.
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = indicator.getMeasuredWidth();
        int height = indicator.getMeasuredHeight();
        // At density 1 this is 15 + 10 = 25 px; ceil rounds up any fraction at other densities.
        assertEquals((int) Math.ceil(3 * 5f * density + 2 * 5f * density), width);
        indicator.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // At density 1.5 the step is 15 px and the first centre truncates from 3.75 to 3.
        int step = (int) (10f * density);
        int cy = height / 2;
        int first = Color.alpha(bitmap.getPixel((int) (2.5f * density), cy));
        int second = Color.alpha(bitmap.getPixel((int) (2.5f * density) + step, cy));
        int third = Color.alpha(bitmap.getPixel((int) (2.5f * density) + 2 * step, cy));
        assertEquals(255, second);
        // The other dots are drawn partly transparent, not left empty, and with the same alpha as
        // each other.
        assertTrue(first > 0 && first < 255);
        assertEquals(first, third);
    }

    @Test
    public void theDotsShowAgainWhenPagesComeBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar titleBar = new TitleBar(activity);
        titleBar.setPageCount(3);
        // Going to 0 pages and back to 2 must leave the indicator visible again.
        titleBar.setPageCount(0);
        titleBar.setPageCount(2);

        LinearLayout center = (LinearLayout) titleBar.findViewById(com.elveza.android.base.R.id.center_part);
        PageIndicator indicator = null;
        for (int i = 0; i < center.getChildCount(); i++) {
            if (center.getChildAt(i) instanceof PageIndicator) {
                indicator = (PageIndicator) center.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }
}
