/*
 * Reads the three table text colours from ColorGetter and asserts each pair differs. No particular
 * value is checked, so any set of colours passes if rise, fall and default stay distinct.
 */
package com.elveza.android.network.v2.style;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The table colour implementation loads by name and tells rise, fall and unchanged apart. */
@RunWith(RobolectricTestRunner.class)
public class ColorGetterTest {

    @Test
    public void riseFallAndDefaultDiffer() {
        int rise = ColorGetter.getColor(ColorGetter.TABLE_VIEW_TEXT_COLOR_RISE);
        int fall = ColorGetter.getColor(ColorGetter.TABLE_VIEW_TEXT_COLOR_FALL);
        int plain = ColorGetter.getColor(ColorGetter.TABLE_VIEW_TEXT_COLOR_DEFAULT);
        // These three checks cover all three pairs.
        assertNotEquals(rise, fall);
        assertNotEquals(rise, plain);
        assertNotEquals(fall, plain);
    }
}
