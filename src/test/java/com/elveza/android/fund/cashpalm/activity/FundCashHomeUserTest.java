/*
 * Checks the cash home for a signed-in customer whose data comes from the stub server. The test
 * installs a Customer with a fixed number and a trade address on the stub, starts the home, and
 * checks that the user fragment is shown. It then waits for the delayed refresh to replace the
 * total balance and compares five formatted figures. Sign-in state, the user and the fragment's
 * static isNewComer flag are shared, so each is saved and restored.
 */
package com.elveza.android.fund.cashpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.stub.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash account's home for a signed-in customer (880012345) whose cash bag the stand-in keeps
 * (FundTradeStub: fund/hqbhome.txt): the user page shows the customer's yesterday profit, total
 * balance, total profit, seven-day yield and available balance.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashHomeUserTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Application app;

    /** The app keeps the customer number, account key and trade address encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        /**
         * A fixed number that matches the customer the stub server's cash data belongs to.
         */
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        /**
         * The account key reuses the customer number.
         */
        @Override
        public String getCurrentKey(Context context) {
            return "880012345";
        }

        /** The trade server the sign-in gave this customer: the stand-in. */
        @Override
        public String getTradeApiBaseAddress(Context context) {
            // The trade address goes through the stub server's base URL; its IOException is
            // rethrown unchecked because the override cannot declare it.
            try {
                return StubServer.shared().baseUrl() + "/fundtrade";
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
        // isNewComer is static, so the value the page may have set would otherwise leak into later
        // tests.
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    @Test
    public void theUserPageShowsTheCustomersCashBag() throws Exception {
        ActivityController<FundCashHomeActivity> controller = Robolectric.buildActivity(FundCashHomeActivity.class,
                new Intent(app, FundCashHomeActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashHomeActivity page = controller.setup().get();
        // Running pending main-thread work commits the fragment transaction before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.s_content);
        assertTrue(String.valueOf(shown), shown instanceof FundCashHmUserFragment);

        android.view.View north = page.findViewById(R.id.scrollview);
        TextView total = (TextView) north.findViewById(R.id.tv_total);
        // The text shown before the refresh is kept so the loop can detect when the server figures
        // replace it.
        String before = total.getText().toString();
        // The home asks its user page to refresh 500 ms after showing it.
        for (int i = 0; i < 300 && total.getText().toString().equals(before); i++) {
            // Each pass advances the looper 100 ms and sleeps 50 ms of real time for the network
            // reply, for at most 300 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Amounts come out with comma grouping and two decimals, for example 20000 shown as
        // "20,000.00".
        assertEquals("20,000.00", total.getText().toString());
        assertEquals("1.29", ((TextView) north.findViewById(R.id.tv_yesterday)).getText().toString());
        assertEquals("156.75", ((TextView) north.findViewById(R.id.tv_profit)).getText().toString());
        // The seven-day yield has four decimals and a label prefix that is part of the same text
        // view.
        assertEquals("7日年化收益率：2.3510%", ((TextView) north.findViewById(R.id.day_7)).getText().toString());
        assertEquals("可用余额18,500.00", ((TextView) north.findViewById(R.id.avsum)).getText().toString());
    }
}
