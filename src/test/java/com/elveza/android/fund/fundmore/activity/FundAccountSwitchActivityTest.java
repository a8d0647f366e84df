/*
 * Checks the account switch page for a logged-in customer whose account is stored as the current
 * one on the device. Setup logs a fixed customer in through AccountManager, records the login and
 * stores the current key and an account state; teardown clears the record and puts back the user
 * and login flags captured when the test instance was created. One case goes from the account
 * settings row to the switch page and expects the family list to show two masked names, with the
 * manager first. The other case records a second account that has no nickname and expects it in
 * the account list with an empty name.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundtrade.activity.FundAccountSettingsActivity;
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
 * The account switch as the account page's 切换账户 row opens it, for customer 880012345, the
 * manager of a family group the stand-in keeps (FundFamilyStub, fund/families.txt): the family list
 * shows the manager first (the logged-in account, with its tag) and the other member, names masked.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAccountSwitchActivityTest {

    /**
     * JUnit creates a new instance for each test, so these fields capture the login flag and user
     * as they were before that test's setup.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** A customer with a current account key (the app keeps these encrypted by a native library). */
    private static class Customer extends FundUser {
        /**
         * All the customer number, the current key and the nickname are fixed, so the page finds
         * the same account whichever getter it calls.
         */
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            return "880012345";
        }

        @Override
        public String getNickName(Context context) {
            return "张三";
        }

        @Override
        public String getPassUnifiedId(Context context) {
            // Returns an empty unified id instead of the inherited value.
            return "";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE);
        // Gives the package a versionName, which the package info otherwise may not carry under
        // Robolectric.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
        // The login record is written from the user just set, so it must follow setUser.
        AccountManager.updateLoginRecord(app);
        // the manager's account is the one in use on this device
        new FundUser().setCurrentKey(app, "880012345");
        // The current key and the account state are set through fresh FundUser objects, so they
        // are written to shared storage rather than to the Customer instance.
        new FundUser().setAccState(app, "880012345", 0);
    }

    @After
    public void logOut() {
        AccountManager.clearLoginRecord(app);
        // Writes a different account state for the customer and clears the current key, so later
        // tests do not find this account marked as in use.
        new FundUser().setAccState(app, "880012345", 2);
        new FundUser().setCurrentKey(app, "");
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        // hasLoggedIn is restored directly after setHasLogined(false), so the flag ends with its
        // value from before the test rather than false.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Builds any activity from the intent with an AppCompat theme set before setup.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theAccountPageOpensTheFamilyOfTheManager() throws Exception {
        FundAccountSettingsActivity settings = open(FundAccountSettingsActivity.class, new Intent(app, FundAccountSettingsActivity.class));
        settings.findViewById(com.elveza.android.fund.fundtrade.R.id.f_account_change).performClick();
        Intent shown = shadowOf(settings).getNextStartedActivity();
        assertEquals(FundAccountSwitchActivity.class.getName(), shown.getComponent().getClassName());

        FundAccountSwitchActivity page = open(FundAccountSwitchActivity.class, shown);
        ListView family = (ListView) page.findViewById(R.id.family_account_list);
        // The family list fills in later, so this polls for an adapter for up to about 5 s (100
        // passes of 50 ms).
        for (int i = 0; i < 100 && family.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(family.getAdapter() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.family_block).getVisibility());
        // Two entries: the logged-in manager and one other member.
        assertEquals(2, family.getAdapter().getCount());
        View manager = family.getAdapter().getView(0, null, family);
        // The nickname is masked with "*" in front of its last character, and the logged-in entry
        // carries the current-login state text and the manager tag.
        assertEquals("*三", ((TextView) manager.findViewById(R.id.name)).getText().toString());
        assertEquals("当前登录", ((TextView) manager.findViewById(R.id.state)).getText().toString());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.mangertag).getVisibility());
        // The second row is the other member, shown with the same kind of mask and with no manager
        // tag.
        View member = family.getAdapter().getView(1, null, family);
        assertEquals("*四", ((TextView) member.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, member.findViewById(R.id.mangertag).getVisibility());
    }

    @Test
    public void anOtherAccountWithoutANicknameIsListed() throws Exception {
        // a second account signed in on this device earlier, whose nickname was never stored
        AccountManager.getInstance().setUser(new FundUser() {
            @Override
            public String getCurrentKey(Context context) {
                return "880077777";
            }
        });
        // Records a login for the account that has only a key, then makes the customer the current
        // user again, so the record holds two accounts.
        AccountManager.updateLoginRecord(app);
        AccountManager.getInstance().setUser(new Customer());

        FundAccountSwitchActivity page = open(FundAccountSwitchActivity.class, new Intent(app, FundAccountSwitchActivity.class));
        ListView accounts = (ListView) page.findViewById(R.id.account_list);
        for (int i = 0; i < 100 && accounts.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the other account is listed here; the current customer is not counted among the
        // switchable accounts.
        assertEquals(1, accounts.getAdapter().getCount());
        View other = accounts.getAdapter().getView(0, null, accounts);
        // With no nickname stored, the name is shown empty rather than as a masked placeholder.
        assertEquals("", ((TextView) other.findViewById(R.id.name)).getText().toString());
    }
}
