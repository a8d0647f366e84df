/*
 * Opens the wallet page and the held-products page under a logged-in account, taps their rows and
 * title button, and reads back the intent each tap records. Target pages are compared by
 * class-name string, so those classes are never loaded by the test. The web page's mode is read
 * from the html5type int extra: 3 for the coupon row and 4 for the query button.
 */
package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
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
 * The "my" pages of a logged-in customer: the wallet's coupon row opens the points web page on the
 * coupons tab, its card row the bank card management page; the held-products page's query button
 * opens the trade query web page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMyPagesTest {

    /**
     * Captured at construction, before logIn changes them, so logOut can restore the static login
     * state and the user.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // Only getCustomerNo is overridden, because these pages read the customer number and
            // nothing else from the user here.
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, because Robolectric denies permissions that are not explicitly
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The version name is written straight into Robolectric's package info, so code that reads
        // the app version gets a value instead of the default.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void rowsOpenTheCouponsAndTheCards() {
        Intent intent = new Intent();
        // The intent names its component explicitly, as the intent of a launched page would.
        intent.setClassName(app, FundMyWalletActivity.class.getName());
        ActivityController<FundMyWalletActivity> controller = Robolectric.buildActivity(FundMyWalletActivity.class, intent);
        // The app-compat theme must be in place before setup builds the layout.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup runs create, start, postCreate, resume and visible, so the rows are clickable on
        // return.
        FundMyWalletActivity page = controller.setup().get();

        page.findViewById(R.id.layout_kaquan).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", next.getComponent().getClassName());
        // A missing int extra would read back as the default 0, so this check fails if the coupon
        // row gives no mode.
        assertEquals(3, next.getIntExtra("html5type", 0));
        // The tab to show is named by the jf_gopage string extra.
        assertEquals("coupons", next.getStringExtra("jf_gopage"));

        page.findViewById(R.id.layout_bankCard).performClick();
        // Each getNextStartedActivity call pops one intent, so this call reads the card row's
        // start, not the coupon row's start consumed above.
        assertEquals("com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heldProductsQueryOpensTheWebPage() {
        Intent intent = new Intent();
        intent.setClassName(app, FundMyHoldProductsActivity.class.getName());
        ActivityController<FundMyHoldProductsActivity> controller = Robolectric.buildActivity(FundMyHoldProductsActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundMyHoldProductsActivity page = controller.setup().get();

        // The right-hand title button, rightbtn, is the held-products page's query button.
        page.findViewById(R.id.rightbtn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", next.getComponent().getClassName());
        // Mode 4 distinguishes the trade query page from the coupons page opened with mode 3.
        assertEquals(4, next.getIntExtra("html5type", 0));
    }
}
