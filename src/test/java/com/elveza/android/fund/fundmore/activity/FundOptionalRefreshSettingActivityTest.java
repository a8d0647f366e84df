/*
 * Checks that the self-fund settings page shows its two switches from the SharedPrefsHelper
 * preferences and writes a toggle straight back to them. The holding key is stored false before
 * the page is built, while the refresh key is left unset, so the refresh switch shows the page's
 * default of on. clear() removes both keys afterwards so later tests start from unset values.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.util.SharedPrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The self-fund settings page, opened by intent as no built file opens it: each switch shows its
 * stored preference (refresh on when never set) and a toggle stores the new state.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOptionalRefreshSettingActivityTest {

    @After
    public void clear() {
        // Both keys are removed, not set to a value, so the page's default for an unset key
        // applies again in the next test.
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("porfolio_update_button").remove("porfolio_holding_button").apply();
    }

    @Test
    public void theSwitchesShowAndStoreThePreferences() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        SharedPreferences prefs = SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication());
        // Only the holding key is stored; apply() updates the in-memory preferences at once, so
        // the page reads it during setup.
        prefs.edit().putBoolean("porfolio_holding_button", false).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOptionalRefreshSettingActivity.class);
        ActivityController<FundOptionalRefreshSettingActivity> controller = Robolectric.buildActivity(FundOptionalRefreshSettingActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOptionalRefreshSettingActivity page = controller.setup().get();
        // Runs anything the page posted during setup before the switch states are read.
        shadowOf(Looper.getMainLooper()).idle();

        SwitchButton refresh = (SwitchButton) page.findViewById(R.id.optional_refresh_setting_swtich);
        SwitchButton holding = (SwitchButton) page.findViewById(R.id.optional_holding_setting_swtich);
        // The refresh key was never set, so a checked switch shows that the page defaults it to
        // on.
        assertTrue(refresh.isChecked());
        assertFalse(holding.isChecked());

        // Only the checked state is changed, with no click, so storing must happen in the
        // switches' change listeners.
        refresh.setChecked(false);
        holding.setChecked(true);
        // The defaults passed here are the opposite of the expected values, so a key that was
        // never written fails the assertion.
        assertFalse(prefs.getBoolean("porfolio_update_button", true));
        assertTrue(prefs.getBoolean("porfolio_holding_button", false));
    }
}
