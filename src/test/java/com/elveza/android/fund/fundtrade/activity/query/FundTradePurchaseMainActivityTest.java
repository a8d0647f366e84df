/*
 * Robolectric tests for FundTradePurchaseMainActivity. shownFor logs in a fake customer with the
 * given number and opens the activity with an empty sub_account_no. It polls until the fund table
 * shows any text with a percent sign, then returns the table's visible texts flattened into one
 * bracketed string that the tests search. Two customer numbers are checked: one gets its own
 * recommendations, and the other gets the common list. grant sets the permissions and a package
 * version name before each test, and logOut restores the shared AccountManager state captured when
 * the instance was built.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * The fund purchase page as the sub-account page's buy button (FundSubAccountAssetActivity) and
 * the hold list (FundMyHoldProductsFragment) open it: its quick-buy tab lists the funds the
 * servers' stand-in recommends to the customer (FundTradeStub, fund/recommendbuy.txt) with their
 * three-month yield.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradePurchaseMainActivityTest {

    /**
     * Read at construction, before grant and shownFor change the shared login state, so logOut can
     * write these values back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        /**
         * The number the page gets for the customer; each test passes a different one to reach a
         * different list.
         */
        private final String no;

        Customer(String no) {
            this.no = no;
        }

        @Override
        public String getCustomerNo(Context context) {
            return no;
        }
    }

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Sets the version name in Robolectric's package manager to 1.0 before any activity is
        // built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private String shownFor(String customerNo) throws Exception {
        // Login is done per call rather than in grant, because the customer number differs between
        // tests.
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer(customerNo));
        Intent intent = new Intent();
        intent.setClassName(app, "com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity");
        // The extra is present but empty, rather than missing.
        intent.putExtra("sub_account_no", "");
        ActivityController<FundTradePurchaseMainActivity> controller =
                Robolectric.buildActivity(FundTradePurchaseMainActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundTradePurchaseMainActivity page = controller.setup().get();
        View table = page.findViewById(R.id.table_fund_content);
        String shown = "";
        // The loop stops at the first pass whose text contains '%', which means at least one yield
        // is shown. After 300 passes, about 15 seconds, it returns whatever is shown, so the
        // caller's assertion prints it on failure.
        for (int i = 0; i < 300 && !shown.contains("%"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder sb = new StringBuilder();
            // The string is rebuilt from scratch on each pass, so it holds the table's current
            // state rather than an accumulation of passes.
            collect(table, sb);
            shown = sb.toString();
            Thread.sleep(50);
        }
        // Takes the activity through pause, stop and destroy, so the page does not stay live after
        // its text is read.
        controller.pause().stop().destroy();
        return shown;
    }

    @Test
    public void quickBuyListsTheFundsRecommendedToTheCustomer() throws Exception {
        String shown = shownFor("880012345");
        // One bracket pair per visible TextView in display order gives, for each fund row, the
        // name, the yield and a third text.
        assertTrue(shown, shown.contains("[示例指数分级][8.76%][购买][示例成长混合][6.45%][购买]"));
        // This fund's absence shows the list is the customer's own and not the common one, which
        // the next test shows contains it.
        assertFalse(shown, shown.contains("示例债券A"));
    }

    @Test
    public void aCustomerWithoutOwnRecommendationsGetsTheCommonList() throws Exception {
        String shown = shownFor("880077777");
        assertTrue(shown, shown.contains("[示例成长混合][6.45%][购买][示例债券A][1.02%][购买][示例封闭期混合][-3.50%][购买]"));
        // The reverse check: the fund recommended only to the first customer is not in the common
        // list.
        assertFalse(shown, shown.contains("示例指数分级"));
    }

    /**
     * Depth-first pre-order walk: a view's own text comes before its children's. A view that is
     * not VISIBLE is skipped together with its whole subtree, so hidden rows leave no text.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
