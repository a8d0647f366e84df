/*
 * Walks from the trade home to the fund products page. It taps the home's entry, builds the
 * products page from the recorded intent, and polls until the network answers fill the summary
 * value and give the product list an adapter. It then checks the summary numbers and the first
 * row's text, and taps two rows. A fund with no date in the fund_dates preferences starts nothing,
 * while a fund with a date starts the hold detail carrying a FundBean of that fund. The date is
 * seeded before anything opens, and logOut wipes the preferences.
 */
package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.fund.activity.fundtrade.TradeMainActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.trade.FundProductList;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.net.EmNetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fund products page as the trade home's "fund products" entry opens it: the fund value and
 * total profit of the asset summary (fund/myassets.txt) and the customer's held funds
 * (fund/holdings.txt), grouped by fund type; a tap opens the fund's hold detail when a system date
 * is kept for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundProductsActivityTest {

    /**
     * Read at construction, before logIn runs, so logOut can restore the static login state and
     * user of an earlier test.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        // The seeded dates are cleared first, so a later test never sees the 110011 entry.
        app.getSharedPreferences("fund_dates", Context.MODE_PRIVATE).edit().clear().commit();
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void showsTheSummaryAndTheHeldFundsAndATapOpensTheHoldDetail() throws Exception {
        // Only 110011 gets a date, which is what lets that row open the detail while the other
        // row's tap starts nothing.
        app.getSharedPreferences("fund_dates", Context.MODE_PRIVATE).edit().putString("110011", "2026-12-15").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // The home is built with the app-compat theme set before setup, as its layout needs.
        ActivityController<TradeMainActivity> home = Robolectric.buildActivity(TradeMainActivity.class, new Intent(app, TradeMainActivity.class));
        home.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TradeMainActivity trade = home.setup().get();
        trade.findViewById(R.id.layout_fundProducts).performClick();
        // The tap is recorded rather than performed; the products page is built from this exact
        // intent below.
        Intent start = shadowOf(trade).getNextStartedActivity();
        assertEquals(FundProductsActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<FundProductsActivity> controller = Robolectric.buildActivity(FundProductsActivity.class, start);
        // Registered before setup, so answers to requests sent while the page is being created
        // reach it.
        EmNetManager.getInstance().registerListener(controller.get());
        FundProductsActivity page = controller.setup().get();
        TextView value = (TextView) page.findViewById(R.id.fund_value);
        FundProductList list = (FundProductList) page.findViewById(R.id.layout_productList);
        // Up to 100 passes, 50 ms apart, about 5 seconds, because the answers arrive off the main
        // thread. Each pass idles the main looper so the posted UI updates run. The loop ends once
        // the value has text and the list has an adapter; on timeout the assertions below fail
        // with the values seen.
        for (int i = 0; i < 100 && (value.getText().length() == 0 || list.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("103650.32", value.getText().toString());
        assertEquals("8481.27", ((TextView) page.findViewById(R.id.fund_total_profit)).getText().toString());
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Row 0 is a single TextView whose text is the fund name, two spaces, and the held share.
        View growth = rows.getView(0, null, list);
        assertEquals("示例成长混合  800.00", ((TextView) growth).getText().toString());

        // Cleared so the null check below sees only what the bond row's tap starts, not starts
        // recorded earlier.
        shadowOf(page).clearNextStartedActivities();
        // no system date kept for the bond fund: only a toast, nothing opens
        rows.getView(1, null, list).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());

        // The growth row view built above is clicked directly, outside any window, so its own
        // click listener handles the tap.
        growth.performClick();
        // Idled in case the start is posted rather than run inside the click.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundtrade.activity.FundHoldFundDetailActivity", next.getComponent().getClassName());
        // The detail page receives a FundBean, and its code and name must match the tapped row.
        FundBean fund = (FundBean) next.getSerializableExtra("fund");
        assertEquals("110011", fund.getCode());
        assertEquals("示例成长混合", fund.getName());
    }
}
