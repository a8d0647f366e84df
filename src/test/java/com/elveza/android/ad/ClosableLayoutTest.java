package com.elveza.android.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The layout's close icon: a tap on it closes, a gesture that a parent takes over does not. */
@RunWith(RobolectricTestRunner.class)
public class ClosableLayoutTest {

    @Test
    public void aCancelledTouchOnTheIconDoesNotClose() {
        ClosableLayout layout = new ClosableLayout(Robolectric.buildActivity(Activity.class).setup().get());
        layout.setCloseVisible(true);
        layout.setCloseBounds(new Rect(240, 0, 300, 60));
        final int[] closed = {0};
        layout.setOnCloseListener(new ClosableLayout.CloseListener() {
            @Override
            public void onClose() {
                closed[0]++;
            }
        });

        // the finger goes down on the icon, then a scrolling parent takes the gesture
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 270, 30, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 270, 30, 0));
        assertEquals(0, closed[0]);

        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 270, 30, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 270, 30, 0));
        assertEquals(1, closed[0]);
    }
}
