/*
 * Logs in a fixed customer before each test and restores the earlier account state after it. It
 * also gives subclasses helpers to build an activity, wait for asynchronous answers and read text
 * from a row. open builds a themed page, registers it for network answers when it listens for
 * them, and drains the main looper. await then polls a condition, draining the looper each round,
 * and fails the test if the condition never holds.
 */
package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.EmNetManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Log-in of a stand-in customer and the page helpers the index-bag cancel page tests share. */
abstract class IndexPalmPageTest {

    /**
     * Captured when the instance is built, before logIn runs, so logOut can put back the earlier
     * flag and user.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    /**
     * Assigned in logIn and read again in logOut.
     */
    Application app;

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    static class Customer extends FundUser {
        private final String number;

        Customer(String number) {
            this.number = number;
        }

        @Override
        public String getCustomerNo(Context context) {
            // Returns the number given to the constructor and ignores the context.
            return number;
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        // Every subclass test runs as this same customer number.
        AccountManager.getInstance().setUser(new Customer("880012345"));
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        // The static flag is written after the manager call, so its earlier value is the one that
        // stays.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The theme is applied before setup creates the activity, so AppCompat layouts inflate.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        if (controller.get() instanceof HttpListener) {
            // its first request goes out in onCreate; answers reach it only once it listens
            EmNetManager.getInstance().registerListener((HttpListener) controller.get());
        }
        T page = controller.setup().get();
        // Runs the callbacks posted during start-up before the page is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    interface Condition {
        boolean met();
    }

    static void await(Condition condition) throws Exception {
        // Polls at most 400 times, 50 ms apart, which is about 20 seconds. Each round drains the
        // main looper so callbacks posted from network threads can run, and the loop stops as soon
        // as the condition holds.
        for (int i = 0; i < 400 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more, so a condition still false after every round fails the test instead of
        // returning quietly.
        assertTrue(condition.met());
    }

    static String text(View row, int id) {
        // The id must name a TextView inside the row. Another view type throws ClassCastException,
        // and a missing id throws NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
