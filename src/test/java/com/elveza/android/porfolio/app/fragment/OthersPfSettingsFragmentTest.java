/*
 * Opens another user's portfolio settings in the shell by intent and waits until its name shows.
 * It then checks the date and push switch, and taps the switch. After a fixed pause it opens a
 * second screen for the same account. That screen reads the setting back, so an off switch there
 * shows the change was stored rather than only drawn.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings of another user's portfolio (the shell with OthersPfSettingsFragment and the
 * portfolio's account): its name, creation date and push setting as the portfolio server's
 * stand-in keeps them; tapping the switch stores the new setting there.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersPfSettingsFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static PfShellActivity open(String fundAccount) {
        // The shell receives the fragment class plus the arguments the fragment builds for the
        // account, merged as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PfShellActivity.class)
                .putExtra("fragment_class", OthersPfSettingsFragment.class)
                .putExtras(OthersPfSettingsFragment.createArguments(fundAccount));
        return Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
    }

    private static void waitUntil(PfShellActivity activity, String name) throws Exception {
        // Polls the name for up to 100 × 50 ms = 5 s and returns quietly on timeout.
        for (int i = 0; i < 100 && !name.equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void tap(UISwitch sw) {
        long t = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Down and up at the same point 50 ms apart, both with down time t, form a tap.
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void showsThePortfolioAndStoresItsNewPushSetting() throws Exception {
        PfShellActivity activity = open("80003001");
        waitUntil(activity, "晨星甲");
        assertEquals("2026-01-05", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        UISwitch sw = (UISwitch) activity.findViewById(R.id.sw_receive);
        assertTrue(sw.getSwitchState());

        tap(sw);
        // Twenty fixed rounds, about one second, with no condition: nothing on screen marks the
        // save as finished.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Opened again, the screen reads the setting back from the server.
        PfShellActivity again = open("80003001");
        waitUntil(again, "晨星甲");
        assertFalse(((UISwitch) again.findViewById(R.id.sw_receive)).getSwitchState());
    }
}
