/*
 * Drives the bind-mobile page through Robolectric: open() grants the permissions, builds the
 * activity, sets an AppCompat theme, runs setup and drains the main looper. Each test that needs a
 * user sets the login before open(), because the page decides at creation whether to stay. The
 * offline test calls the page's error callback directly with no active network and then dismisses
 * the tip the page shows. The static AccountManager.hasLoggedIn is saved when the test instance is
 * made and written back after each test, so a login set in one test does not reach the next.
 */
package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new-mobile page of a mobile change, opened by intent as no built file opens it: Next is
 * enabled only once 11 characters are typed, and a logged-out user is sent to the fund login.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBindMobileActivityTest {

    /**
     * Read when JUnit creates the test instance, which happens once per test, so it holds the flag
     * as it stood before that test logged in.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        // Clears the stored login first and then writes back the saved static flag, so the flag
        // ends with the value it had before the test.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private FundBindMobileActivity open() {
        // Granted before the activity is built, so its creation goes on to this page instead of
        // leaving for another screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundBindMobileActivity.class);
        ActivityController<FundBindMobileActivity> controller = Robolectric.buildActivity(FundBindMobileActivity.class, intent);
        // Set on the activity before setup() runs onCreate, because AppCompat views need an
        // AppCompat theme when the layout is inflated.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBindMobileActivity page = controller.setup().get();
        // Runs the messages posted during creation, so the page has settled before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void nextNeedsElevenCharacters() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        FundBindMobileActivity page = open();
        // With a user logged in, creation starts no other activity.
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        Button next = (Button) page.findViewById(R.id.f_mobile_bind_next);
        EditText phone = (EditText) page.findViewById(R.id.f_mobile_bind_edit);
        // Ten characters leave Next disabled and the eleventh enables it, so the boundary is
        // checked from both sides.
        phone.setText("1380000123");
        assertFalse(next.isEnabled());
        phone.setText("13800001234");
        assertTrue(next.isEnabled());
    }

    @Test
    public void theOfflineTipClosesBeforeAnyImageCodeWasAsked() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        FundBindMobileActivity page = open();
        // A null active network makes the page find no connection while it handles the error.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The error callback is called directly, with no request sent first, so no image code has
        // been asked for yet.
        page.exception(new Exception("offline"), null);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the tip, and idling afterwards lets the dismissal run before
        // isShowing is read.
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        // No login is set here, so the page starts the login page during setup instead of staying.
        FundBindMobileActivity page = open();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", login.getComponent().getClassName());
    }
}
