/*
 * Drives a fund login and confirms that the bundled list version is still "1". It then calls
 * FundListManager.updateFundList and waits for its callback before checking that version "3" and
 * one fund's server details were stored. Both waits on the login, for ctoken and for the pass
 * flag, poll at most 200 times, sleeping 50 ms and advancing the main looper 50 ms on each pass.
 * The @After step logs out and resets only the stub's logins.
 */
package com.elveza.android.fund.util.tradeutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The fund list update that the fund home starts after a fund login (6200001234): the phone's
 * bundled list (version 1) is older than the trade server's (FundListStub, fund/fundlist.txt,
 * version 3), so the server's funds and version are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class FundListManagerTest {

    /**
     * The login state lives in static managers, so it is cleared here even when the test fails
     * partway.
     */
    @After
    public void logOut() throws Exception {
        FundUserManager.getInstance().logout(RuntimeEnvironment.getApplication(), true);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        StubServer.shared().resetFundLogins();
    }

    @Test
    public void theUpdateAfterTheLoginStoresTheServersFunds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundLoginActivity> controller = Robolectric.buildActivity(
                FundLoginActivity.class, new Intent(app, FundLoginActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundLoginActivity page = controller.setup().get();
        java.lang.reflect.Field ctoken = FundLoginActivity.class.getDeclaredField("ctoken");
        ctoken.setAccessible(true);
        // The login is pressed only once the private ctoken field has been set, or after the
        // 200-pass cap.
        for (int i = 0; i < 200 && ctoken.get(page) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ((EditText) page.findViewById(R.id.edittext_username)).setText("6200001234");
        ((EditText) page.findViewById(R.id.edittext_password)).setText("Test1234");
        page.findViewById(R.id.button_login).performClick();
        // The condition re-reads loadPassFlag on each pass; the assertion below checks it once
        // more in case the loop timed out.
        for (int i = 0; i < 200 && !FundUserManager.getInstance().loadPassFlag(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(FundUserManager.getInstance().loadPassFlag());
        // Checking the version right after login shows that the login alone does not replace the
        // list, so the "3" below can only come from updateFundList.
        assertEquals("1", FundDatabase.getVersion(app));

        final boolean[] stored = new boolean[1];
        // onComplete writes into a final array because an anonymous class can capture only
        // effectively final locals, while the array's element can still change.
        FundListManager.getInstance().updateFundList(app, new FundListManager.UpdateCallback() {
            @Override
            public void onComplete() {
                stored[0] = true;
            }
        });
        // No assertion runs inside the loop; if the callback never comes within about 10 seconds,
        // the check below reports it.
        for (int i = 0; i < 200 && !stored[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(stored[0]);
        assertEquals("3", FundDatabase.getVersion(app));
        // Both values are read back from storage through getFund, so they show that the server's
        // name and its purchase-disable reason were both stored.
        assertEquals("示例创新成长混合", FundListManager.getFund(app, "519674").getName());
        assertEquals("暂停申购", FundListManager.getFund(app, "519674").getDisableSgReason());
    }
}
