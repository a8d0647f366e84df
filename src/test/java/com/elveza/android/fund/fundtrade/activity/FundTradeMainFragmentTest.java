/*
 * Checks the trade tab when it is hosted the way the app hosts it: a TradeHostFragment inside a
 * plain FragmentActivity, with the inner FundTradeMainFragment looked up by the tag "trade_main".
 * setUp stores 4 under "root_tab_id" so that refreshIfTabSelected treats the tab as selected. It
 * also stores false under "hide_profile" so amounts start unmasked. One test waits for the
 * customer's assets, then checks the wallet, the order of the product cards and the eye toggle.
 * The other uses an empty customer number and expects the host to start the fund login.
 */
package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.ui.BalanceCardView;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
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
 * The trade tab (no file of the app adds it: it is opened in its host, TradeHostFragment,
 * in a plain activity, and selected as tab 4 as the root selects its tabs). For the customer
 * 880012345 the total, the wallet and the product cards come from the account stand-in
 * (MyAssetMain, fund/myassets.txt), funded cards first; the eye masks the amounts. Without a
 * customer no request goes out and the host opens the fund login.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeMainFragmentTest {

    /**
     * Read when the instance is constructed, before setUp, so tearDown can reinstate the user that
     * was present before the test.
     */
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;
    private int tabBefore;

    /**
     * Overrides getCustomerNo so each test picks the customer number. The empty string is the
     * no-customer case.
     */
    private static class Customer extends FundUser {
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
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE);
        ServerAddressManager.getInstance(app);
        // Keeps the stored tab (0 when none is stored) so tearDown can write it back.
        tabBefore = SharedPrefsHelper.getPreferences(app).getInt("root_tab_id", 0);
        // apply() updates the in-memory preferences at once, so the fragment reads tab 4 and
        // unmasked amounts when it is created later in the test.
        SharedPrefsHelper.getPreferences(app).edit().putInt("root_tab_id", 4).putBoolean("hide_profile", false).apply();
    }

    @After
    public void tearDown() {
        SharedPrefsHelper.getPreferences(app).edit().putInt("root_tab_id", tabBefore).apply();
        AccountManager.getInstance().setUser(userBefore);
    }

    private static FundTradeMainFragment open(FragmentActivity host) {
        TradeHostFragment tab = new TradeHostFragment();
        // commitNow runs the transaction synchronously. The idle() after it runs work the host
        // posted, so that the child fragment tagged "trade_main" exists before the lookup.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return (FundTradeMainFragment) tab.getChildFragmentManager().findFragmentByTag("trade_main");
    }

    private static FragmentActivity host() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // Set before setup() creates the activity, because the fragments' AppCompat views need an
        // AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void showsTheCustomersAssetsAndMasksThem() throws Exception {
        AccountManager.getInstance().setUser(new Customer("880012345"));
        FundTradeMainFragment trade = open(host());
        // Called directly, as the root does when a tab is chosen. With root_tab_id at 4 it starts
        // the asset request for the customer.
        trade.refreshIfTabSelected();
        TextView total = (TextView) trade.rootView.findViewById(R.id.textView_totalValue);
        // Polls for up to about 10 s (200 passes of idle plus 50 ms). The asserts after the loop
        // then report the actual text if the total never arrived.
        for (int i = 0; i < 200 && !"128650.32".equals(total.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("128650.32", total.getText().toString());
        assertEquals("320", trade.walletPoint.getText().toString());
        assertEquals("2", trade.walletBankcard.getText().toString());
        // added 基金, 定期宝, 指数宝, 活期宝: the funded ones keep their order ahead of 指数宝 (0)
        assertEquals(2, ((BalanceCardView) trade.fundContainer.getChildAt(0)).getType());
        // The cards are added in the order type 2, 3, 1, 4 (基金, 定期宝, 指数宝, 活期宝 as the comment above
        // lists them). The expected order moves type 1, the card with nothing held, behind type 3
        // and leaves the others in place.
        assertEquals(3, ((BalanceCardView) trade.fundContainer.getChildAt(1)).getType());
        assertEquals(1, ((BalanceCardView) trade.fundContainer.getChildAt(2)).getType());
        assertEquals(4, ((BalanceCardView) trade.fundContainer.getChildAt(3)).getType());
        assertEquals(View.VISIBLE, trade.gdlcNoneHint.getVisibility());

        // The first click masks the total as "****" and stores true under "hide_profile". The
        // second click shows the amount again from the data already loaded.
        trade.rootView.findViewById(R.id.hide_eye).performClick();
        assertEquals("****", total.getText().toString());
        assertTrue(SharedPrefsHelper.getPreferences(app).getBoolean("hide_profile", false));
        trade.rootView.findViewById(R.id.hide_eye).performClick();
        assertEquals("128650.32", total.getText().toString());
    }

    @Test
    public void withoutACustomerTheHostOpensTheLogin() {
        AccountManager.getInstance().setUser(new Customer(""));
        FragmentActivity activity = host();
        FundTradeMainFragment trade = open(activity);
        // Drops any intents started while the host was set up, so the next one read is the login
        // that the refresh starts.
        shadowOf(activity).clearNextStartedActivities();
        trade.refreshIfTabSelected();
        // Runs anything posted to the main looper, so a start posted by the refresh is recorded
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity", login.getComponent().getClassName());
    }
}
