package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scroller made for a pager's context runs each scroll for its duration times the scale. */
@RunWith(RobolectricTestRunner.class)
public class ScaledScrollerTest {

    @Test
    public void aScrollRunsForTheScaledDuration() {
        ScaledScroller scroller = new ScaledScroller(RuntimeEnvironment.getApplication());
        scroller.setScale(0.5);
        scroller.startScroll(0, 0, 300, 0, 250);
        assertEquals(125, scroller.getDuration());
        assertEquals(300, scroller.getFinalX());
    }
}
