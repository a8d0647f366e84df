/*
 * Logs in through the real login page, then runs FundSyncManager2.syncFunds and checks the
 * self-fund list it leaves in FundUserManager. The test waits three times by polling: for the
 * page's ctoken, for the login's pass flag, and for the sync's reply message. Each pass sleeps 50
 * ms and then advances the main looper by the same 50 ms, so posted and delayed work both get to
 * run. The @After step logs out and resets the stub server's logins and favourites, so these
 * shared singletons start clean in the next test.
 */
package com.elveza.android.fund.util.selfmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The self tab's favourites sync after a fund login (6200001234, whose customer's passport is
 * 910010001001): it lists the passport's stored favourites (FundFavorStub, fund/favorcodes.txt),
 * newest first, named from the fund table.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSyncManager2Test {

    /**
     * JUnit runs this even when an assertion fails, so a failed run does not leave a logged-in
     * user or stored favourites behind.
     */
    @After
    public void logOut() throws Exception {
        FundUserManager.getInstance().logout(RuntimeEnvironment.getApplication(), true);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        StubServer.shared().resetFundLogins();
        StubServer.shared().resetFundFavors();
    }

    /**
     * The flag is a one-element array so that the anonymous Handler can set it. The loop makes at
     * most 200 passes of 50 ms, about 10 seconds. On a timeout it returns quietly and leaves the
     * failure to the caller's next assertion.
     */
    private static void waitUntil(boolean[] done) throws Exception {
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theLoggedInSyncListsTheStoredFavourites() throws Exception {
        // The permissions are granted before the page is built, so any check made during its setup
        // already finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        org.robolectric.android.controller.ActivityController<FundLoginActivity> controller = Robolectric.buildActivity(
                FundLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), FundLoginActivity.class));
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // layout is inflated.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundLoginActivity page = controller.setup().get();
        // ctoken is a private field of the login page, read by reflection. The loop below presses
        // login only after the field is set, or after the 200-pass cap.
        java.lang.reflect.Field ctoken = FundLoginActivity.class.getDeclaredField("ctoken");
        ctoken.setAccessible(true);
        for (int i = 0; i < 200 && ctoken.get(page) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ((EditText) page.findViewById(R.id.edittext_username)).setText("6200001234");
        ((EditText) page.findViewById(R.id.edittext_password)).setText("Test1234");
        page.findViewById(R.id.button_login).performClick();
        boolean[] loggedIn = new boolean[1];
        for (int i = 0; i < 200 && !loggedIn[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // loggedIn keeps the last value that was read, so the assertion after the loop sees
            // the final state even on a timeout.
            loggedIn[0] = FundUserManager.getInstance().loadPassFlag();
        }
        assertTrue(loggedIn[0]);
        // The uid is the passport number that the stub ties to this account; the favourites are
        // stored under it.
        assertEquals("910010001001", FundUserManager.getInstance().getUser().getUid());

        final boolean[] synced = new boolean[1];
        // The handler is bound to the main looper, so handleMessage runs only when waitUntil idles
        // that looper. A message whose what is anything but 1 sets synced back to false.
        FundSyncManager2.getInstance(RuntimeEnvironment.getApplication()).syncFunds(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synced[0] = msg.what == 1;
            }
        });
        waitUntil(synced);
        StringBuilder listed = new StringBuilder();
        for (FundSelfOperBean fund : FundUserManager.getInstance().getSelfFunds()) {
            listed.append(fund.getFcode()).append(' ').append(fund.getFname()).append(' ').append(fund.getEitime()).append(';');
        }
        // Each entry is the code, name and eitime joined by spaces and closed with ';'. The one
        // expected string therefore fixes the order of the funds, their names and their count
        // together.
        assertEquals("110011 示例成长混合 2026-12-10;161725 示例白酒指数 2026-12-08;519674 示例创新成长混合 2026-12-01;000198 示例天天货币 2026-11-28;", listed.toString());
    }
}
