/*
 * Robolectric tests for FundPointHtmlActivity opened with jf_gopage set to "coupons". The first
 * test opens the page through FundDisclaimerActivityTest's helpers. It checks that the fragment
 * held in pointFragment is attached and that its WebView last loaded the points URL with the
 * coupons anchor. The second test recreates the activity and checks that exactly one PointFragment
 * is attached and that it is the one the field holds. Only the login flag is changed, and it is
 * restored in logOut.
 */
package com.elveza.android.fund.fundtrade.activity.pointsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivityTest;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The points page as the trade home's wallet opens it on the coupons (opened by intent here, as its
 * opener FundTradeMainFragment is not in the build): the h5 points page loads the points
 * address on the "coupons" section; finishOrReturn leaves along the fund back stack.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPointHtmlActivityTest {

    /**
     * Read at construction, before logIn sets the flag.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Only the flag is set here, and no user is installed.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        // Written back after the setter, so the earlier value wins.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void theCouponsOfThePointsPage() {
        // The extra's value reappears after "#" in the loaded address, as the last assertion
        // checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundPointHtmlActivity.class).putExtra("jf_gopage", "coupons");
        FundPointHtmlActivity page = FundDisclaimerActivityTest.open(FundPointHtmlActivity.class, intent);
        // Being in the manager's list shows the fragment was added to this activity, not merely
        // created.
        assertTrue(page.getSupportFragmentManager().getFragments().contains(page.pointFragment));
        // The helper finds the WebView inside the fragment's view, and its shadow remembers the
        // last URL passed to loadUrl.
        String loaded = shadowOf(FundDisclaimerActivityTest.find(page.pointFragment.getView(), WebView.class)).getLastLoadedUrl();
        // startsWith allows more text after the anchor. The loaded URL is the message, so a
        // failure shows it.
        assertTrue(loaded, loaded.startsWith(UrlConfig.fundPointUrl + "#coupons"));
    }

    /** Turned, the page keeps its one points fragment, the one its callbacks go to. */
    @Test
    public void aTurnedPageKeepsOnePointsFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundPointHtmlActivity.class).putExtra("jf_gopage", "coupons");
        ActivityController<FundPointHtmlActivity> controller = Robolectric.buildActivity(FundPointHtmlActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // recreate destroys the activity and builds it again from saved state, so fragments
        // restored by the manager and any new one added in onCreate would both be present.
        controller.setup().recreate();
        FundPointHtmlActivity page = controller.get();
        List<Fragment> points = new ArrayList<Fragment>();
        // Only PointFragment instances are counted, since the manager can hold other fragments
        // too.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PointFragment) {
                points.add(f);
            }
        }
        assertEquals(1, points.size());
        // The same object, not just the same type, so the field points at the fragment actually
        // attached.
        assertSame(page.pointFragment, points.get(0));
    }
}
