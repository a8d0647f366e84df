/*
 * Robolectric test of the card-revoke password page, run as a logged-in customer. Before each test
 * it sets the AccountManager login flag and a fixed user. After each test it puts back the user
 * and flag captured when the test instance was built. The single test opens the page with an empty
 * BankInfo and checks three hidden fields and a confirm button that depends on the password field.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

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

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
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
 * The password page that the bank card detail opens to revoke a card (the card as BankInfo extra):
 * it shows neither a name nor a sum, and its confirm button waits for a character.
 */
@RunWith(RobolectricTestRunner.class)
public class FundRevokeBankAccountPasswordActivityTest {

    /**
     * JUnit builds a new instance for every test, so these fields hold the login state from before
     * logIn runs; logOut writes them back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // The context is ignored and the same number always comes back, so page code that
            // reads the customer number gets a value on the JVM.
            return "880012345";
        }
    }

    /**
     * Grants the permissions the fund pages check, then marks the account as logged in and
     * installs the fixed user, so the page opens as a signed-in customer.
     */
    @Before
    public void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    /**
     * Restores the user first, then clears the flag through the setter. The static field is
     * assigned last, so its value from before the test wins over whatever the setter left there.
     */
    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void asksOnlyThePassword() {
        // An empty BankInfo under BankInfo.CLASSNAME is enough for the page to open; no card field
        // is set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundRevokeBankAccountPasswordActivity.class)
                .putExtra(BankInfo.CLASSNAME, new BankInfo());
        ActivityController<FundRevokeBankAccountPasswordActivity> controller =
                Robolectric.buildActivity(FundRevokeBankAccountPasswordActivity.class, intent);
        // The theme is set on the built activity before setup() runs onCreate, so the AppCompat
        // layout has a theme to inflate with.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundRevokeBankAccountPasswordActivity page = controller.setup().get();
        // Runs the tasks posted during start-up, so the view state is settled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // A finishing page would mean it closed or redirected instead of showing the password
        // form.
        assertFalse(page.isFinishing());
        assertEquals(View.GONE, page.findViewById(R.id.name).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sum).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.unit).getVisibility());
        // With an empty password field the confirm button starts disabled; typing six digits below
        // turns it on, so one text change is enough.
        assertFalse(page.findViewById(R.id.btn_comfirm).isEnabled());
        ((EditText) page.findViewById(R.id.et_pwd)).setText("123456");
        assertTrue(page.findViewById(R.id.btn_comfirm).isEnabled());
    }
}
