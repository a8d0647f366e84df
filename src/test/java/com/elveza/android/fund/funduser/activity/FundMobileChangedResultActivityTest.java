/*
 * Opens the result page with the two booleans the SMS code page passes, clicks confirm, and reads
 * what the page did. open(bound, validate) grants permissions, sets the AppCompat theme before
 * setup and idles the looper, so the texts are in place when read. With both flags true the page
 * sets RESULT_OK, finishes and stores the validated flag in its preference. With both false it
 * starts the account settings page and finishes.
 */
package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The result page the SMS code page opens after a mobile is bound or changed: its texts follow
 * isMobileBound; "confirm" marks the account validated when reached from the validation flow, and
 * otherwise opens the account settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMobileChangedResultActivityTest {

    /**
     * bound becomes "isMobileBound" and validate becomes "isValidateMobile"; the tests pass both
     * true or both false.
     */
    private FundMobileChangedResultActivity open(boolean bound, boolean validate) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundMobileChangedResultActivity.class)
                .putExtra("isMobileBound", bound).putExtra("isValidateMobile", validate);
        ActivityController<FundMobileChangedResultActivity> controller = Robolectric.buildActivity(FundMobileChangedResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundMobileChangedResultActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void confirmAfterValidationMarksTheAccountValidated() {
        FundMobileChangedResultActivity page = open(true, true);
        // With isMobileBound true, the title reads as a change of an existing binding.
        assertEquals("更换绑定手机号成功", ((TextView) page.findViewById(R.id.f_change_mobile_result)).getText().toString());
        assertEquals("新手机号将可以", ((TextView) page.findViewById(R.id.f_change_mobile_result_hint)).getText().toString());
        page.findViewById(R.id.f_mobile_changed_result_confirm).performClick();
        // Read from the shadow, because the page sets the result code itself before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // Read with a false default, so only a stored true passes.
        assertTrue(page.getPreference().getBoolean("key_account_validate", false));
    }

    @Test
    public void confirmAfterBindingOpensTheAccountSettings() {
        FundMobileChangedResultActivity page = open(false, false);
        // With isMobileBound false, the title reads as a first binding.
        assertEquals("绑定手机号成功", ((TextView) page.findViewById(R.id.f_change_mobile_result)).getText().toString());
        page.findViewById(R.id.f_mobile_changed_result_confirm).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The target is named by its class-name string because it sits in another package.
        assertEquals("com.elveza.android.fund.fundtrade.activity.FundAccountSettingsActivity", next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
