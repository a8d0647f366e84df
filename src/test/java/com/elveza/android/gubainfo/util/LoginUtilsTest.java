/*
 * Calls openLoginDialog from an activity that is built but not set up, with nobody logged in, and
 * inspects the dialog it leaves behind through ShadowDialog. The return value tells the caller to
 * stop, and the callback flag proves the login callback stays unrun while only the prompt is
 * shown.
 */
package com.elveza.android.gubainfo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.DialogInterface;

import com.elveza.android.login.LoginCallback;
import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The guba login prompt: logged out, it asks to log in (and tells the caller to stop) and runs no
 * callback until a login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Test
    public void loggedOutItAsksToLogInAndRunsNoCallback() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The activity is only created, not set up; the AppCompat theme is applied next so the
        // prompt can be an AppCompat AlertDialog.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        final boolean[] called = {false};
        // A true return means the caller must not go on with the action that needed a login.
        boolean stop = LoginUtils.openLoginDialog(activity, new LoginCallback() {
            @Override
            public void onLoggedIn() {
                called[0] = true;
            }
        });
        // Idles the looper so a dialog shown through a posted task is up before it is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(stop);
        assertFalse(called[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("此操作需要您先账号登录，立即登录？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Both buttons are found by their dialog roles, positive for logging in and negative for
        // putting it off.
        assertEquals("登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("下次再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
