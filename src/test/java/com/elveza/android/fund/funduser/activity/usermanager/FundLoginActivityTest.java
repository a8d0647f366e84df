/*
 * Robolectric test of the fund sign-in against the shared StubServer. It checks that
 * NavigationHelper sends a logged-out visitor to the login page. The page then fetches a client
 * token on its own, and the test waits for the page's ctoken field. A wrong password must raise a
 * dialog containing the server's message; the right one must set the login flags and the user's
 * customer number. Both waits poll the main looper in real time, because the page's network work
 * completes off the test thread.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The fund sign-in, as a fund page opens it for a visitor with no account (NavigationHelper's login
 * route): it fetches the client token from the account server's stand-in (FundLoginStub), a wrong
 * password is refused with the server's message, and the right one logs the account in.
 */
@RunWith(RobolectricTestRunner.class)
public class FundLoginActivityTest {

    /**
     * Captured when the instance is built, before any login in the test changes it.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    /**
     * Clears the login flag and puts back the static field, then has the shared stub forget the
     * logins it recorded, so later tests start signed out.
     */
    @After
    public void logOut() throws Exception {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        StubServer.shared().resetFundLogins();
    }

    /**
     * Looks the field up by name on the page's own class and polls up to 200 times, 50 ms each
     * (about 10 s), until it is non-null. On timeout it returns quietly, and the later assertions
     * fail instead.
     */
    private static void waitFor(Object page, String field) throws Exception {
        Field f = page.getClass().getDeclaredField(field);
        f.setAccessible(true);
        for (int i = 0; i < 200 && f.get(page) == null; i++) {
            // The sleep lets the background request advance in real time; idleFor then runs
            // main-looper callbacks due within the next 50 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Depth-first search of a view tree for any TextView whose text contains the given string;
     * buttons count too, as they are TextViews.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Types the account and password, taps login, then polls in the same 200 × 50 ms way until the
     * account is logged in or any dialog exists.
     */
    private static FundLoginActivity login(FundLoginActivity page, String account, String password) throws Exception {
        ((EditText) page.findViewById(R.id.edittext_username)).setText(account);
        ((EditText) page.findViewById(R.id.edittext_password)).setText(password);
        page.findViewById(R.id.button_login).performClick();
        // Because the loop stops on any latest dialog, an earlier dialog has to be reset before a
        // second attempt or the loop would end at once.
        for (int i = 0; i < 200 && !AccountManager.getInstance().hasLogined(page) && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return page;
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // A settings page that needs an account; with nobody logged in, createIntent returns the
        // login page's intent instead, as asserted below.
        Intent intent = NavigationHelper.createIntent(RuntimeEnvironment.getApplication(),
                "com.elveza.android.fund.funduser.activity.FundTradeAccountSettingActivity", null, false);
        assertEquals(FundLoginActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<FundLoginActivity> controller = Robolectric.buildActivity(FundLoginActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundLoginActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The login call needs the client token, so the test waits for it before typing anything.
        waitFor(page, "ctoken");

        login(page, "6200001234", "wrong");

        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        // The refusal text comes from the server's reply and is found anywhere inside the dialog's
        // window.
        assertTrue(shows(refused.getWindow().getDecorView(), "交易账号或密码错误"));
        assertFalse(AccountManager.getInstance().hasLogined(page));
        // Dismissing and resetting clears the refusal, so the next login loop waits for a real
        // result instead of stopping at the old dialog.
        refused.dismiss();
        ShadowDialog.reset();

        login(page, "6200001234", "Test1234");
        assertTrue(AccountManager.getInstance().hasLogined(page));
        assertTrue(AccountManager.hasLoggedIn);
        // The customer number "900001" comes from the server's login reply, read back through the
        // user AccountManager now holds.
        assertEquals("900001", AccountManager.getInstance().getUser().getCustomerNo(page));


    }
}
