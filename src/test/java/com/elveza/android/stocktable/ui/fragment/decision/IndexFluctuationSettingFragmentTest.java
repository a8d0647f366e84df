/*
 * Opens IndexFluctuationSettingFragment in a bare FragmentActivity with the account's UID set for
 * each case, restoring the UID afterwards. For a logged-in user it waits for the server's answer,
 * taps the switch through touch events and waits for the confirming toast. It then reopens the
 * page to see the stored state and taps the switch back.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The market fluctuation reminder setting (大盘异动提醒): for a logged-in user the switch shows the
 * reminder as the fluctuation server has it (decision/reminds.txt, then what was set), a tap
 * stores the other state there; a logged-out user sees the switch off and nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFluctuationSettingFragmentTest {

    /**
     * The UID from before each test, written back afterwards whatever the test set.
     */
    private String uid;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        uid = AccountManager.user.getUID();
    }

    @After
    public void logOut() {
        AccountManager.user.setUID(uid);
    }

    private interface Done {
        boolean done();
    }

    /**
     * Polls up to 30 seconds, sleeping 100 ms for network threads and advancing the main looper
     * 100 ms per round; it returns quietly on timeout.
     */
    private static void waitFor(Done done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.done()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static View open(ActivityController<FragmentActivity> controller) {
        IndexFluctuationSettingFragment fragment = new IndexFluctuationSettingFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow attaches the fragment at once, so its view can be returned.
        return fragment.getView();
    }

    /**
     * A down and an up at the same point and time, sent straight to the view's touch handling.
     */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void theSwitchShowsAndStoresTheUsersReminder() throws Exception {
        // A non-null UID counts as logged in.
        AccountManager.user.setUID("1001");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final View page = open(controller);
        // The push item becoming visible marks the server's answer; the status row is gone by
        // then.
        waitFor(new Done() {
            @Override
            public boolean done() {
                return page.findViewById(R.id.rl_push_item).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.rl_status).getVisibility());
        final UISwitch on = (UISwitch) page.findViewById(R.id.switch_item);
        assertTrue(on.getSwitchState());

        // The switch flips at once on the tap; the toast later confirms that the new state was
        // stored.
        tap(on);
        assertFalse(on.getSwitchState());
        waitFor(new Done() {
            @Override
            public boolean done() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        // opened again, the server's stored state shows
        ActivityController<FragmentActivity> again = Robolectric.buildActivity(FragmentActivity.class).setup();
        final View page2 = open(again);
        waitFor(new Done() {
            @Override
            public boolean done() {
                return page2.findViewById(R.id.rl_push_item).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(((UISwitch) page2.findViewById(R.id.switch_item)).getSwitchState());
        // put back as reminds.txt has it
        tap(page2.findViewById(R.id.switch_item));
        // Waits for a second toast, so the server state is back before teardown.
        waitFor(new Done() {
            @Override
            public boolean done() {
                return ShadowToast.shownToastCount() > 1;
            }
        });
        again.pause().stop().destroy();
    }

    @Test
    public void aLoggedOutUserSeesTheSwitchOffAndNothingIsAsked() {
        // A null UID is logged out; the page is checked right after open, without waiting, since
        // nothing is asked of the server.
        AccountManager.user.setUID(null);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        View page = open(controller);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_push_item).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_status).getVisibility());
        assertFalse(((UISwitch) page.findViewById(R.id.switch_item)).getSwitchState());
        controller.pause().stop().destroy();
    }
}
