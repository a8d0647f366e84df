/*
 * Starts the password check the way a caller does, through FundNavigator from a plain Activity. It
 * then builds FundPwdCheckActivity from the intent that call started, so the navigator's extras
 * reach the page unchanged. After setup, the cancel button is clicked and the page's result code
 * and finishing state are read. The static login flag is saved per test instance and restored
 * after the test.
 */
package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The trade-password check, as the change-card page asks for it before a card change
 * (FundNavigator.UserNavigator.startPasswordCheckWithReturn, bank-card type): cancelling it
 * answers -1001, which the caller takes as "not verified".
 */
@RunWith(RobolectricTestRunner.class)
public class FundPwdCheckActivityTest {

    /**
     * Taken before the test logs in, so logOut can restore it.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void cancellingTheBankCardCheckAnswersNotVerified() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // A bare Activity is enough as the caller, because only the intent it starts is read.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("ContextID", "ctx1");
        // 3001 is the request code. The shadow records the started intent, which the next line
        // reads back.
        FundNavigator.UserNavigator.startPasswordCheckWithReturn(caller, 3001, FundPwdCheckActivity.TYPE_BANK_CARD, extras);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(FundPwdCheckActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent keeps the type and extras the navigator set.
        ActivityController<FundPwdCheckActivity> controller = Robolectric.buildActivity(FundPwdCheckActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundPwdCheckActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the page's own shadow, because no caller receives the result in this test.
        assertEquals(-1001, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
