/*
 * Counts every postDelayed call the strip makes during an animated slideTo, using an anonymous
 * subclass. It checks that the count stops growing once ten seconds of emulated time have passed,
 * so the slide's redraw steps come to an end instead of reposting forever.
 */
package com.elveza.android.fund.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The fund detail chart tabs' strip: a slide to another tab ends, and the strip stops redrawing. */
@RunWith(RobolectricTestRunner.class)
public class FundPagerStripTest {
    @Test
    public void aSlideToAnotherTabEnds() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] steps = {0};
        // postDelayed is a public View method, so the override can count each call the strip
        // schedules and still pass the call on unchanged.
        FundPagerStrip strip = new FundPagerStrip(host) {
            @Override
            public boolean postDelayed(Runnable action, long delayMillis) {
                steps[0]++;
                return super.postDelayed(action, delayMillis);
            }
        };
        host.setContentView(strip);
        strip.setWidth(120);
        // The un-animated call places the strip at tab 0 before the animated slide from there to
        // tab 2.
        strip.slideTo(0, false);
        strip.slideTo(2, true);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        int after = steps[0];
        // One more second must add no posts; a strip that was still animating would keep adding
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("no step after the slide ended", after, steps[0]);
    }
}
