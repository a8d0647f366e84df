package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The moving-average detail screen is opened with the cycle in its "type" extra (as the K-line
 * screen does); a value outside the twelve cycles is refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class MASettingDetailActivityTest {

    private static void open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MASettingDetailActivity.class);
        intent.putExtra("type", type);
        Robolectric.buildActivity(MASettingDetailActivity.class, intent).setup();
    }

    @Test
    public void cycleOutsideOneToTwelveIsRefused() {
        open(0);
        assertEquals("传入参数有误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        open(13);
        assertEquals("传入参数有误", ShadowToast.getTextOfLatestToast());
    }
}
