/*
 * Records the order and visibility of a CountDownView's digits by overriding startAnimation in an
 * anonymous subclass, which logs the current seconds and whether the view is visible each time an
 * animation starts. A one-element boolean array holds the end callback's result, since the
 * anonymous listener can only capture final locals. Five seconds of main-looper time are run so
 * that every digit's animation and the end can fire before the asserts.
 */
package com.elveza.emlive.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The live start's countdown: 3, 2 and 1 are each shown while they play, then the listener hears
 * the end.
 */
@RunWith(RobolectricTestRunner.class)
public class CountDownViewTest {

    @Test
    public void eachDigitIsShownWhileItPlaysAndThenTheEndIsHeard() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder played = new StringBuilder();
        final CountDownView view = new CountDownView(host) {
            @Override
            public void startAnimation(Animation animation) {
                // Logged before calling super, so it captures the state at the moment each digit's
                // animation begins.
                played.append(getSeconds()).append(getVisibility() == View.VISIBLE ? " shown " : " hidden ");
                super.startAnimation(animation);
            }
        };
        view.setTextColor(android.R.color.white);
        host.setContentView(view);
        final boolean[] ended = {false};
        view.setListener(new CountDownView.CountdownListener() {
            @Override
            public void onTimeEnd() {
                ended[0] = true;
            }
        });

        view.start();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals("3 shown 2 shown 1 shown ", played.toString());
        assertTrue(ended[0]);
    }
}
