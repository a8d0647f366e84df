/*
 * Drives the token-editing screen under Robolectric with the launcher application. Each test
 * builds the activity, types into its token field and clicks its button, then checks the in-memory
 * user, the screen's label and a private preferences file. The logged-in state lives in the static
 * AccountManager.user, so it must be cleared around every test.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.berlin.LauncherApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LoginTestActivityTest {

    /**
     * Runs both before and after each test because AccountManager.user is static and outlives each
     * activity; without this reset, a UID set by one test would make the next one start logged in.
     */
    @Before
    @After
    public void logOut() {
        AccountManager.user.setUID(null);
        AccountManager.user.setCToken(null);
    }

    /**
     * Reads the preferences file the activity is expected to write into. Robolectric gives each
     * test a fresh application, so a key never written reads back as null.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    }

    @Test
    public void aLoggedInUsersFieldIsOverwrittenAndStored() {
        AccountManager.user.setUID("u1");
        AccountManager.user.setCToken("old");
        LoginTestActivity activity = Robolectric.buildActivity(LoginTestActivity.class).setup().get();
        assertEquals("old", ((TextView) activity.findViewById(R.id.ctoken_txt)).getText().toString());

        ((EditText) activity.findViewById(R.id.ctoken_edt)).setText("  new  ");
        // The spaces around the typed value are deliberate: every check expects plain "new", so
        // the screen must trim input before it updates the user, the label and the preferences.
        activity.findViewById(R.id.ctoken_btn).performClick();

        assertEquals("new", AccountManager.user.getCToken());
        assertEquals("new", ((TextView) activity.findViewById(R.id.ctoken_txt)).getText().toString());
        assertEquals("new", prefs().getString("cToken", null));
    }

    @Test
    public void nothingChangesWhenNobodyIsLoggedIn() {
        // Nobody is logged in here because the reset cleared the UID. Whatever token the user held
        // beforehand must survive the click untouched.
        String before = AccountManager.user.getCToken();
        LoginTestActivity activity = Robolectric.buildActivity(LoginTestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ctoken_edt)).setText("new");
        activity.findViewById(R.id.ctoken_btn).performClick();

        assertEquals(before, AccountManager.user.getCToken());
        assertNull(prefs().getString("cToken", null));
    }
}
