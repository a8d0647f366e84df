/*
 * Opens the font setting page after saving a starting article size and reads the preview's text
 * size back in sp. It then sends a single lifted touch past the bar's right edge and checks both
 * the saved level and the new preview size. previewSp divides the pixel size by the pixel size of
 * one sp, so the check does not depend on display density.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.FundFontBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.FontSizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The article font screen as the fund settings open it (an intent naming FundFontSettingActivity):
 * it previews the saved level, and a touch lifted at the right end of the bar saves the largest
 * level and previews it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFontSettingActivityTest {

    /**
     * Converts px back to sp. At density 1 and font scale 1, a 20 sp text is 20 px and one sp is 1
     * px, which gives 20.
     */
    private static float previewSp(TextView preview) {
        return preview.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                preview.getResources().getDisplayMetrics());
    }

    @Test
    public void thePickedLevelIsPreviewedAndSaved() {
        // The holder gets the application context before FontSizeUtil is used to save the size.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Saved before the page is built, so setup previews this level.
        FontSizeUtil.setArticleFontSize(FontSizeUtil.SIZE_LARGE);

        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), FundFontSettingActivity.class);
        ActivityController<FundFontSettingActivity> controller = Robolectric.buildActivity(FundFontSettingActivity.class, intent);
        // the theme the manifest gives the fund screens
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFontSettingActivity page = controller.setup().get();

        TextView preview = (TextView) page.findViewById(R.id.selected_font);
        assertEquals("the saved large level previews at 20", 20f, previewSp(preview), 0.01f);

        FundFontBar bar = (FundFontBar) page.findViewById(R.id.font_change_bar);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent. Its x lies 1000 px past the bar's width, so it lands at the
        // far right whatever width layout gave the bar. Its y is 1 and its meta state is 0.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() + 1000, 1, 0);
        bar.dispatchTouchEvent(up);

        // The single touch both saves the level and updates the preview, with no looper pass in
        // between.
        assertEquals(FontSizeUtil.SIZE_XLARGE, FontSizeUtil.getArticleFontSize());
        assertEquals("the extra large level previews at 22", 22f, previewSp(preview), 0.01f);
    }
}
