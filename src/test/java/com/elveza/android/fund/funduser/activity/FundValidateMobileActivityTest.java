/*
 * Opens the validate-mobile page twice through Robolectric and checks what each case shows. The
 * first intent names a bound, masked mobile; the second carries no extras. For each case the test
 * checks which views are visible and what the shared button and tip texts read. The login flag on
 * AccountManager is static and outlives a test, so the test sets it before opening the page and
 * the @After method puts it back.
 */
package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

/**
 * The identity check by SMS, opened by intent as no built file opens it: with a bound mobile it
 * shows the number and asks to verify by SMS at once; without one it asks for a number to bind.
 */
@RunWith(RobolectricTestRunner.class)
public class FundValidateMobileActivityTest {

    /**
     * Captured when JUnit builds the test instance, which is before the test method runs, so it
     * holds the static flag as earlier code left it for logOut to write back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        // The manager call runs first and the raw static assignment last, so the saved value is
        // what remains whatever setHasLogined changed.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * The AppCompat theme must be set before setup(), because setup runs onCreate and inflates the
     * views. Idling the main looper afterwards runs any work the page posted while starting,
     * before the test reads its views.
     */
    private FundValidateMobileActivity open(Intent intent) {
        ActivityController<FundValidateMobileActivity> controller = Robolectric.buildActivity(FundValidateMobileActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundValidateMobileActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aBoundMobileIsVerifiedAndAMissingOneAskedFor() {
        // Robolectric's shadow application starts with these permissions ungranted, so they are
        // granted before either page is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // The masked number is passed as is and expected back unchanged on f_phone_nums.
        FundValidateMobileActivity bound = open(new Intent(RuntimeEnvironment.getApplication(), FundValidateMobileActivity.class)
                .putExtra("IsMobileBound", true).putExtra("MobilePhone", "138****1234"));
        TextView number = (TextView) bound.findViewById(R.id.f_phone_nums);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("138****1234", number.getText().toString());
        TextView next = (TextView) bound.findViewById(R.id.f_mobile_bind_next);
        assertEquals("通过短信验证身份", next.getText().toString());
        assertTrue(next.isEnabled());
        assertEquals(View.GONE, bound.findViewById(R.id.f_mobile_bind_edit).getVisibility());

        // With no extras, the page is expected to take the unbound branch: tip, bind label and a
        // visible edit field.
        FundValidateMobileActivity unbound = open(new Intent(RuntimeEnvironment.getApplication(), FundValidateMobileActivity.class));
        assertEquals("需要绑定手机号并验证身份", ((TextView) unbound.findViewById(R.id.f_page_tips)).getText().toString());
        assertEquals("绑定手机号", ((TextView) unbound.findViewById(R.id.f_mobile_bind_next)).getText().toString());
        assertEquals(View.VISIBLE, unbound.findViewById(R.id.f_mobile_bind_edit).getVisibility());
    }
}
