/*
 * Checks that the launcher activity, built with an empty intent, starts SplashActivity and
 * finishes itself. The idle call lets a start posted to the main looper run before the next
 * started intent is read.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherHandsOnToTheSplashAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("MainActivity starts the next screen", next);
        // The target is matched by its fully qualified class name as a string.
        assertEquals("com.elveza.android.berlin.activity.SplashActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
