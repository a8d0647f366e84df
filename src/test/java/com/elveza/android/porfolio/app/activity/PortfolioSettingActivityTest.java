package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.elveza.android.porfolio.R;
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
 * The settings of one's own portfolio (PortfolioSettingActivity.newIntent with the portfolio's
 * account): the push switch shows the setting the portfolio server's stand-in keeps, and a tap
 * stores the new setting there.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioSettingActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static UISwitch openSwitch(boolean expected) throws Exception {
        PortfolioSettingActivity activity = Robolectric.buildActivity(PortfolioSettingActivity.class,
                PortfolioSettingActivity.newIntent("80003002")).setup().get();
        UISwitch sw = (UISwitch) activity.findViewById(R.id.sw_receive);
        // The switch starts on until the setting arrives, so the wait always lets the reply in.
        for (int i = 0; i < 60 && (i < 16 || sw.getSwitchState() != expected); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return sw;
    }

    @Test
    public void showsThePushSettingAndStoresTheNewOne() throws Exception {
        UISwitch sw = openSwitch(false);
        assertFalse(sw.getSwitchState());

        long t = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(openSwitch(true).getSwitchState());
    }
}
