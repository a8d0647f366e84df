/*
 * A Robolectric test opens RoamingAccountManager with FundApp.mPassFlag forced to false and clicks
 * the item2 row. It expects an alert with the not-signed-in message and no started activity. The
 * static flag is saved first and put back in finally, so a failing assertion still leaves later
 * tests with their original value.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The pass account page (opened from the old more list's account row): without a signed-in pass
 * account, "change password" warns instead of opening the password page.
 */
@RunWith(RobolectricTestRunner.class)
public class RoamingAccountManagerTest {

    @Test
    public void changingThePasswordWithoutSignInWarns() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        boolean before = FundApp.mPassFlag;
        FundApp.mPassFlag = false;
        try {
            RoamingAccountManager screen = Robolectric.buildActivity(RoamingAccountManager.class,
                    new Intent(app, RoamingAccountManager.class)).setup().get();
            screen.findViewById(R.id.item2).performClick();
            // The alert may be shown through a posted message, so the main looper is drained
            // before the latest dialog is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals("您还未登录,不能修改密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // A null next intent proves the click opened no page.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            FundApp.mPassFlag = before;
        }
    }
}
