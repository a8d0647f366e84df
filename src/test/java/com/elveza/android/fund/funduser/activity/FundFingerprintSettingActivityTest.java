/*
 * Checks the fingerprint settings page with a logged-in user. The page is built with the needed
 * permissions and an AppCompat theme, and the test reads the agreement text and the state of both
 * switches. It then checks the login switch and expects the password check page to be started for
 * a result. The static login flag is saved per test instance and restored after the test, after
 * the stored login is cleared.
 */
package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The fingerprint settings of a signed-in user: both switches start off, and turning on
 * fingerprint login first asks for the trade password (request 8791).
 */
@RunWith(RobolectricTestRunner.class)
public class FundFingerprintSettingActivityTest {

    /**
     * Read when the test instance is made, before the test logs in, so logOut can put the flag
     * back as it was.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void turningOnFingerprintLoginAsksForThePassword() {
        // Granted before the activity is built, so creation stays on this page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        ActivityController<FundFingerprintSettingActivity> controller = Robolectric.buildActivity(FundFingerprintSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundFingerprintSettingActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFingerprintSettingActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The text is compared exactly, including the space before the title.
        assertEquals("开通即视为同意 《用户服务协议》", ((TextView) page.findViewById(R.id.fuwu)).getText().toString());
        CompoundButton login = (CompoundButton) page.findViewById(R.id.btnacc);
        assertFalse(login.isChecked());
        assertFalse(((CompoundButton) page.findViewById(R.id.btntrade)).isChecked());

        // setChecked alone fires the switch's change listener, which starts the check, so no click
        // is needed.
        login.setChecked(true);
        // Returns the activity started through startActivityForResult together with its request
        // code.
        ShadowActivity.IntentForResult check = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.elveza.android.fund.funduser.activity.FundPwdCheckActivity", check.intent.getComponent().getClassName());
        assertEquals(8791, check.requestCode);
        // The same number is expected both as the request code and as the "type" extra.
        assertEquals(8791, check.intent.getIntExtra("type", 0));
        // The false default makes this fail if the extra is missing.
        assertTrue(check.intent.getBooleanExtra("shouldReturn", false));
    }
}
