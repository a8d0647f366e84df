/*
 * Robolectric test that signs in a fixed customer and starts FundHoldShowActivity with accountType
 * 0. It then checks that the pager's adapter has two pages with the expected titles and that
 * position 1 yields a FundHoldGroupFragment. The login state is saved at construction, replaced in
 * logIn and put back in logOut, the same way as in the other hold tests.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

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
 * The hold page as the assets page's sell button opens it (accountType 0): a fund tab and a
 * sub-account tab, the latter FundHoldGroupFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHoldShowActivityTest {

    /**
     * Captured when the instance is built, before logIn changes it.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // The same number for every context, so no encrypted lookup runs.
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, since Robolectric denies any permission that has not been granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Gives Robolectric's package info a version name for code that reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        // The flag is written back last, so the earlier value overrides what setHasLogined(false)
        // set.
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void showsTheFundAndSubAccountTabs() {
        Intent intent = new Intent();
        intent.setClassName(app, FundHoldShowActivity.class.getName());
        // The tab count and titles asserted below are those for this value.
        intent.putExtra("accountType", 0);
        ActivityController<FundHoldShowActivity> controller = Robolectric.buildActivity(FundHoldShowActivity.class, intent);
        // Must come before setup, which runs onCreate with AppCompat views.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundHoldShowActivity page = controller.setup().get();
        // Runs any tasks the activity posted while starting, before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The cast fails with ClassCastException if the pager's adapter is any other kind.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("基金", pages.getPageTitle(0));
        assertEquals("子账户", pages.getPageTitle(1));
        // getItem is called on the adapter directly, so this checks what the adapter hands out for
        // position 1 rather than what the fragment manager holds.
        assertTrue(pages.getItem(1) instanceof FundHoldGroupFragment);
    }
}
