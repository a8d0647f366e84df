/*
 * Starts the splash screen with a tab-position extra and idles the main looper. It then checks
 * that the splash starts the home activity, passes that extra on and finishes itself.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.constants.ActivityNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashHandsOnToHomeWithItsExtras() {
        Intent start = new Intent().putExtra(HomeActivity.EXTRA_TAB_POSITION, 1);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        // Without this idle the splash's posted hand-off never runs, and no started activity is
        // recorded.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the splash opens the home screen", next);
        assertEquals(ActivityNames.homeActivity, next.getComponent().getClassName());
        // The default of -1 makes a dropped extra fail, rather than match by chance.
        assertEquals(1, next.getIntExtra(HomeActivity.EXTRA_TAB_POSITION, -1));
        assertTrue(activity.isFinishing());
    }
}
