/*
 * Tests H5IntegralManagerImpl directly. Its tallies live in the "H5IntegralManager"
 * SharedPreferences, are kept apart per UID, and are cleared when the stored time falls on an
 * earlier day. The tests cover a logged-out user, separate users, repeated event data, a day
 * change and share events. The plain Application set by @Config replaces the program's own
 * application class, so AppContext is initialized by hand before each manager is created.
 */
package com.elveza.android.berlin.h5.support;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.util.AppContext;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The per-user, per-day tallies the h5 pages' points rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5IntegralManagerImplTest {

    private H5IntegralManagerImpl manager;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        manager = new H5IntegralManagerImpl();
    }

    @After
    public void tearDown() {
        // The UID is static, so it is cleared to keep later tests logged out.
        AccountManager.user.setUID(null);
    }

    @Test
    public void loggedOutCountsNothingAndEachUserKeepsItsOwnTally() {
        AccountManager.user.setUID(null);
        manager.recordEvent(IH5IntegralManager.TYPE.OPEN_NEWS);
        // With no UID the recorded event is dropped and getCount answers -1.
        assertEquals(-1, manager.getCount(IH5IntegralManager.TYPE.OPEN_NEWS));

        AccountManager.user.setUID("1001");
        manager.recordEvent(IH5IntegralManager.TYPE.OPEN_NEWS);
        manager.addIntegral(IH5IntegralManager.TYPE.OPEN_NEWS, 2);
        // recordEvent adds 1 and addIntegral adds 2, giving 3 for user 1001.
        assertEquals(3, manager.getCount(IH5IntegralManager.TYPE.OPEN_NEWS));

        AccountManager.user.setUID("1002");
        // Switching to UID 1002 shows a fresh tally of 0, while user 1001's 3 stays under its own
        // UID.
        assertEquals(0, manager.getCount(IH5IntegralManager.TYPE.OPEN_NEWS));
    }

    @Test
    public void aStockCodeCountsOncePerDayAndNoPrefixOfItMatches() {
        AccountManager.user.setUID("1001");
        manager.recordEventData(IH5IntegralManager.TYPE.ADD_STOCK, "123");
        manager.recordEventData(IH5IntegralManager.TYPE.ADD_STOCK, "123");
        manager.recordEventData(IH5IntegralManager.TYPE.ADD_STOCK, "12");
        // "123" twice counts once and "12" counts as its own code, so the total is 2: a prefix of
        // a recorded code does not match it.
        assertEquals(2, manager.getCount(IH5IntegralManager.TYPE.ADD_STOCK));
    }

    @Test
    public void yesterdaysTallyIsClearedOnTheFirstUseOfANewDay() {
        AccountManager.user.setUID("1001");
        manager.addIntegral(IH5IntegralManager.TYPE.SHARE, 5);
        // key_Time is written two days back straight into the manager's preferences; commit writes
        // synchronously, so the next getCount sees an earlier day and clears the 5 to 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("H5IntegralManager", Context.MODE_PRIVATE)
                .edit().putLong("key_Time", System.currentTimeMillis() - 2L * 24 * 3600 * 1000).commit();
        assertEquals(0, manager.getCount(IH5IntegralManager.TYPE.SHARE));
    }

    @Test
    public void onlySuccessfulSharesToTheCountedPlatformsAreTallied() {
        AccountManager.user.setUID("1001");
        manager.onEvent(new ShareBusEvent(2, 0));
        manager.onEvent(new ShareBusEvent(3, 0));
        manager.onEvent(new ShareBusEvent(1, 0));
        // Events for platforms 2 and 3, each with a second value of 0, are tallied, while platform
        // 1 is not, giving 2.
        assertEquals(2, manager.getCount(IH5IntegralManager.TYPE.SHARE));
    }
}
