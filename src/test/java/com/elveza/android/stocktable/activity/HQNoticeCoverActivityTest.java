/*
 * Checks that HQNoticeCoverActivity clears the is_show_hq_notice preference when it is created and
 * finishes when its layout is tapped; the flag is set to true first, so the clearing is visible.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.android.stocktable.R;
import com.elveza.android.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class HQNoticeCoverActivityTest {

    @Test
    public void theCoverIsShownOnceAndATapClosesIt() {
        PreferenceUtil.putBoolean("is_show_hq_notice", true);
        HQNoticeCoverActivity activity = Robolectric.buildActivity(HQNoticeCoverActivity.class).setup().get();
        // shown once: the flag is cleared as soon as the cover opens
        assertFalse(PreferenceUtil.getBoolean("is_show_hq_notice", true));
        assertFalse(activity.isFinishing());
        // A click on the cover layout marks the activity finishing at once, with no looper run
        // needed.
        activity.findViewById(R.id.hq_notice_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
