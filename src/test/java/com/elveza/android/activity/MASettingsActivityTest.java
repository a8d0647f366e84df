package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The cycle list of the moving-average settings: each row position stands for one K-line cycle
 * (the value the detail screen receives), and a position outside the list falls back to the day.
 */
@RunWith(RobolectricTestRunner.class)
public class MASettingsActivityTest {

    @Test
    public void rowPositionsMapToCycles_outsideFallsBackToDay() {
        KlineCycleType[] expected = {KlineCycleType.DAY, KlineCycleType.WEEK, KlineCycleType.MONTH,
                KlineCycleType.SEASON, KlineCycleType.YEAR, KlineCycleType.MIN1, KlineCycleType.MIN5,
                KlineCycleType.MIN15, KlineCycleType.MIN30, KlineCycleType.MIN60, KlineCycleType.MIN120};
        assertEquals(expected.length, MASettingsActivity.cycleNames.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(MASettingsActivity.cycleNames[i], (int) expected[i].toValue(),
                    MASettingsActivity.cycleTypeForIndex(i));
        }
        assertEquals(7, MASettingsActivity.cycleTypeForIndex(-1));
        assertEquals(7, MASettingsActivity.cycleTypeForIndex(11));
        // The half-year cycle has no row.
        assertFalse(Arrays.asList(MASettingsActivity.cycleNames).contains("半年线"));
    }
}
