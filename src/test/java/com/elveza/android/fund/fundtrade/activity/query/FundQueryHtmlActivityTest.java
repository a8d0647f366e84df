/*
 * Robolectric tests for FundQueryHtmlActivity. Each test runs with a fake signed-in customer
 * installed in the AccountManager singleton. The first test opens the page with an order's bid and
 * btype extras and checks the URL its query fragment's WebView loaded. The second test recreates
 * the activity and checks that the fragment manager then holds exactly one QueryFragment, which
 * must be the activity's queryFragment. logIn runs before each test and logOut after it, and the
 * two fields read at construction let logOut put the shared login state back for later tests in
 * the same JVM.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivityTest;
import com.elveza.android.fund.util.api.FundApiUrls;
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
 * The trade query page of one order (opened by intent with the order's "bid" and "btype", as no
 * page of the app opens it): the h5 trade query page loads the order's detail address for the
 * signed-in customer.
 */
@RunWith(RobolectricTestRunner.class)
public class FundQueryHtmlActivityTest {

    /**
     * JUnit builds a new instance for each test before calling logIn, so this holds the static
     * flag as it was before the test changed it.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // The fixed number that theDetailOfOneOrder looks for in the loaded URL.
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        // Granted on the shadow application before any page is built, so code that checks these
        // permissions finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        // Order matters: the user goes back first, then the logged-in flag is cleared, and last
        // the static flag is overwritten with the captured value, which replaces whatever
        // setHasLogined(false) left in it.
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void theDetailOfOneOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundQueryHtmlActivity.class)
                .putExtra("bid", "W20261216001").putExtra("btype", "022");
        // Starts the page from this intent through the helper of FundDisclaimerActivityTest.
        FundQueryHtmlActivity page = FundDisclaimerActivityTest.open(FundQueryHtmlActivity.class, intent);
        assertTrue(page.getSupportFragmentManager().getFragments().contains(page.queryFragment));
        // The shadow WebView records the last URL given to it, so the check reads what the
        // fragment asked to load.
        String loaded = shadowOf(FundDisclaimerActivityTest.find(page.queryFragment.getView(), WebView.class)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(FundApiUrls.pathDetailUrl));
        // The message argument prints the whole URL when the check fails; the three parts may
        // appear anywhere in it and in any order.
        assertTrue(loaded, loaded.contains("bid=W20261216001") && loaded.contains("btype=022") && loaded.contains("880012345"));
    }

    /** Turned, the page keeps its one query fragment, the one its callbacks go to. */
    @Test
    public void aTurnedPageKeepsOneQueryFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundQueryHtmlActivity.class)
                .putExtra("bid", "W20261216001").putExtra("btype", "022");
        ActivityController<FundQueryHtmlActivity> controller = Robolectric.buildActivity(FundQueryHtmlActivity.class, intent);
        // The theme is set before setup runs onCreate, because an AppCompat activity needs an
        // AppCompat theme at that point.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup drives the activity to resumed. recreate then destroys it and builds a new one
        // from its saved state, so fragments restored from state meet any that the new onCreate
        // adds.
        controller.setup().recreate();
        // After recreate, get returns the new activity instance, not the first one.
        FundQueryHtmlActivity page = controller.get();
        List<Fragment> queries = new ArrayList<Fragment>();
        // Every QueryFragment is counted whatever its tag, so a second one added on top of a
        // restored one makes the size 2.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof QueryFragment) {
                queries.add(f);
            }
        }
        assertEquals(1, queries.size());
        // assertSame checks identity: the field must point at the fragment the manager holds, not
        // at a second copy.
        assertSame(page.queryFragment, queries.get(0));
    }
}
