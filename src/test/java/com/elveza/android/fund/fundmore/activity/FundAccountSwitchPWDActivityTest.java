/*
 * Drives the password page through Robolectric with a faked signed-in customer. Before each test,
 * logIn grants the permissions the fund pages check, marks the AccountManager singleton as logged
 * in and installs the Customer subclass as its user. The test then builds the page from an intent
 * carrying manager, family, member and operation extras. After each test, logOut puts back the
 * user and the static login flag captured when JUnit built the test instance.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The password check before a family member is deleted (operationtype 0), for a signed-in customer
 * without a fingerprint lock: the form asks the password under 验证密码, with no sum, and its confirm
 * button waits for a character.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAccountSwitchPWDActivityTest {

    /**
     * Field initializers run when JUnit builds a fresh instance for each test, before logIn, so
     * this holds the static flag as it was, and logOut writes it back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    /**
     * Kept so logOut can put back whatever user the singleton held before logIn replaced it.
     */
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        /**
         * Returns the same number whatever context is passed, and it matches the managerid extra
         * the test sends.
         */
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void asksThePasswordUnderItsTitle() {
        // The managerid extra is the number Customer returns, and operationtype 0 selects the
        // delete-member check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundAccountSwitchPWDActivity.class)
                .putExtra("managerid", "880012345").putExtra("familyId", "F001").putExtra("memberId", "880054321")
                .putExtra("operationtype", 0);
        ActivityController<FundAccountSwitchPWDActivity> controller = Robolectric.buildActivity(FundAccountSwitchPWDActivity.class, intent);
        // The theme has to be set on the built but not yet created activity, because AppCompat
        // views need an AppCompat theme when setup inflates the layout.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup runs create, start, post-create, resume and visible in order, so the views are
        // laid out before the checks.
        FundAccountSwitchPWDActivity page = controller.setup().get();
        // Runs any work the page posted to the main looper during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Not finishing shows that the page did not close itself for this signed-in user and these
        // extras.
        assertFalse(page.isFinishing());
        assertEquals("验证密码", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.sum).getVisibility());
        // The button is disabled while the field is empty, and setting text enables it at once,
        // with no looper pass between the two checks.
        assertFalse(page.findViewById(R.id.btn_comfirm).isEnabled());
        ((EditText) page.findViewById(R.id.et_pwd)).setText("123456");
        assertTrue(page.findViewById(R.id.btn_comfirm).isEnabled());
    }
}
