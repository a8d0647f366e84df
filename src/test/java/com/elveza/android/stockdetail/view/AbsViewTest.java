package com.elveza.android.stockdetail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The minute chart's views size themselves from the screen at construction: in portrait on a
 * screen at least 800 px tall, the chart gets what the stock page's title bar, bottom bar, index
 * rows, paddings, quotation board, index item, status bar and K-line info line leave over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AbsViewTest {

    @Test
    public void aTallPortraitScreenGivesTheChartWhatThePanelsLeave() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        AbsView.isPortrait = true;
        LoadingView view = new LoadingView(context);
        int height = AbsView.getHeight(context);
        assertTrue(ScreenSize.screenHeight >= 800);
        assertEquals(height, view.mHeight);
        assertEquals(ScreenSize.screenWidth, view.mWidth);
        assertTrue("chart height " + height, height > 0 && height < ScreenSize.screenHeight);
    }
}
