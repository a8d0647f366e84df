/*
 * Opens a real activity and installs a LoginHelper2 provider that names a login activity by class
 * name. It then shows the login prompt with a return URI and flag, clicks the positive button, and
 * checks the next started intent for both extras. The provider lives on a singleton, so
 * dropProvider removes it after the test.
 */
package com.elveza.android.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.berlin.activity.FeatureManagerActivity;
import com.elveza.android.util.LoginHelper2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The login prompt's 登录 hands the page to come back to on to the login page the host provides.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityLoginPromptTest {

    @After
    public void dropProvider() {
        // Without this, the stub provider would stay on the singleton for later tests.
        LoginHelper2.getInstance().setProvider(null);
    }

    @Test
    public void loginFromThePromptCarriesTheUriToTheLoginPage() {
        BaseActivity screen = Robolectric.buildActivity(FeatureManagerActivity.class).setup().get();
        LoginHelper2.getInstance().setProvider(new LoginHelper2.LoginIntentProvider() {
            @Override
            public Intent buildLoginIntent(Context context) {
                return new Intent().setClassName(context, "com.elveza.android.account.activity.LoginActivity");
            }

            @Override
            public Intent buildFundLoginIntent(Context context) {
                return null;
            }
        });
        // Drops intents started while the activity was set up, so getNextStartedActivity below
        // returns the login intent.
        shadowOf(screen).clearNextStartedActivities();
        // Flag 2 and the return URI are the values expected back as the BACK_TO_FLAG and EXTRA_URI
        // extras.
        BaseActivity.showLoginPrompt(screen, null, "此操作需要您先账号登录，立即登录？", 2, "dfcft://selfstock", null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work may be posted to the main looper, so idling runs it before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("dfcft://selfstock", started.getStringExtra("EXTRA_URI"));
        assertEquals(2, started.getIntExtra("BACK_TO_FLAG", -1));
    }
}
