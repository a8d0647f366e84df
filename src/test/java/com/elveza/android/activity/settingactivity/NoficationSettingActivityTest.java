/*
 * Builds NoficationSettingActivity through an ActivityController, taps UISwitch views found by row
 * position in settingGroup, and checks the stored push flags and which services were started. The
 * logged-in test sets a user id before setup, and tearDown clears it to "", so the other test
 * always starts logged out. nextPushServiceStart drains the recorded starts looking for one aimed
 * at PushService.
 */
package com.elveza.android.activity.settingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.push.PushFlag;
import com.elveza.android.push.sdk.PushService;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The push settings screen lists one switch per push kind; a toggle stores its bit of the push
 * flags, and leaving the screen after a change restarts push for the current user.
 */
@RunWith(RobolectricTestRunner.class)
public class NoficationSettingActivityTest {

    /**
     * Set before each test; its shadow records every started service.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @After
    public void tearDown() {
        // Resets the shared user id so a later test starts logged out.
        AccountManager.user.setUID("");
    }

    /**
     * Sends a down and, 10 ms later, an up at (5, 5), dispatched straight to the switch without
     * idling the looper.
     */
    private static void tap(UISwitch s) {
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void loggedInToggleStoresTheFlagAndRestartsPushOnLeave() {
        AccountManager.user.setUID("1001");
        ActivityController<NoficationSettingActivity> controller =
                Robolectric.buildActivity(NoficationSettingActivity.class).setup();
        ViewGroup group = (ViewGroup) controller.get().findViewById(R.id.settingGroup);
        // Switches are found by row index, so reordering the rows changes which switch each test
        // taps.
        assertEquals(6, group.getChildCount());

        // third row: the "major news" switch, on by default
        UISwitch news = (UISwitch) group.getChildAt(2).findViewById(R.id.ui_switch);
        assertTrue(news.getSwitchState());
        // Drops services started during setup, so only starts caused by the toggle and the pause
        // are seen.
        shadowOf(app).clearStartedServices();

        tap(news);
        assertFalse(news.getSwitchState());
        // After the toggle, the notification_all_status flag for user 1001 reads as off.
        assertFalse(PushFlag.isFlagOn("1001", "notification_all_status"));

        controller.pause();
        // Pausing after a change starts PushService with a userName extra made of the user id and
        // a '|'.
        Intent started = nextPushServiceStart();
        assertNotNull(started);
        assertTrue(started.getStringExtra("userName").startsWith("1001|"));

        // the snapshot follows the stored flags: leaving again with no new toggle restarts nothing
        controller.get().onPause();
        assertNull(nextPushServiceStart());
    }

    @Test
    public void loggedOutShowsLoginSwitchesOffAndIgnoresTheirToggles() {
        ActivityController<NoficationSettingActivity> controller =
                Robolectric.buildActivity(NoficationSettingActivity.class).setup();
        ViewGroup group = (ViewGroup) controller.get().findViewById(R.id.settingGroup);
        UISwitch atMe = (UISwitch) group.getChildAt(0).findViewById(R.id.ui_switch);
        // Logged out, the first row's switch shows off.
        assertFalse(atMe.getSwitchState());
        // Flags for the empty user id are read before the tap and must be unchanged after it.
        int before = PushFlag.readFlags("");

        tap(atMe);
        assertEquals(before, PushFlag.readFlags(""));
        // Cleared after the tap, so only starts caused by the pause are checked.
        shadowOf(app).clearStartedServices();
        controller.pause();
        assertNull(nextPushServiceStart());
    }

    /**
     * Pops recorded starts until one targets PushService and discards the rest, so a later call
     * only sees starts after the one returned. Returns null once the queue is empty.
     */
    private Intent nextPushServiceStart() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PushService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
