/*
 * Launches BankCardActivity twice. The first launch uses a bare intent to see that a visible
 * button is on screen. The second launches the Probe subclass with the vertical extra set, clicks
 * that button and reads the orientation through Probe after each tap.
 */
package com.elveza.linkface.kernel.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bank-card scan screen (declared; the scan screen LFBankCardScanActivity is built on it): it
 * shows the orientation switch, and a tap turns the frame, with no scanner to restart here.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest {

    /** Reads the orientation the screen holds. */
    public static class Probe extends BankCardActivity {
        /**
         * Gives the test access to isVertical through a subclass.
         */
        boolean vertical() {
            return isVertical();
        }
    }

    /**
     * Depth-first search that returns the first visible Button, or null if there is none; the test
     * treats the button it finds as the orientation switch.
     */
    private static Button visibleButton(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = visibleButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheSwitchAndATapTurnsTheFrame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardActivity.class);
        BankCardActivity screen = Robolectric.buildActivity(BankCardActivity.class, intent).setup().get();
        assertNotNull(visibleButton(screen.getWindow().getDecorView()));

        // The vertical extra set to true starts the screen vertical, which the first assertion
        // below relies on.
        Probe probe = Robolectric.buildActivity(Probe.class,
                new Intent().putExtra("com.linkface.card.vertical", true)).setup().get();
        Button turn = visibleButton(probe.getWindow().getDecorView());
        assertTrue(probe.vertical());
        // Each tap flips the orientation, so two taps bring it back to vertical.
        turn.performClick();
        assertFalse(probe.vertical());
        turn.performClick();
        assertTrue(probe.vertical());
        // Turning the frame must not close the screen.
        assertEquals(false, probe.isFinishing());
    }
}
