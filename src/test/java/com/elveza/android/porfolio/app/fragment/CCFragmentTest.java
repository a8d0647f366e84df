/*
 * Builds CCPortfolioActivity from an intent that carries the portfolio id, owner uid, name and
 * rate, takes its CCFragment by the tag ccFragment, and runs the main looper until the holdings
 * list fills or the wait runs out. The logged-in uid is fixed at 5001 for each test, so an owner
 * of 5001 makes the viewer the owner and 5002 makes them a visitor. Rows are built straight from
 * the fragment's holdingAdapter and read by view id, which checks the formatted cost, last price
 * and profit rate.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.CCPortfolioActivity;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The holdings of a portfolio (CCPortfolioActivity with the portfolio's id, owner and name as
 * extras): each holding of that portfolio as the portfolio server's stand-in keeps it, with cost,
 * last price and profit; buy and sell only for the owner; a message when there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class CCFragmentTest {

    /**
     * The uid that the shared, static AccountManager.user held before the test; it is put back
     * afterwards so later tests in the same run start from it.
     */
    private String uidBefore;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        uidBefore = AccountManager.user.getUID();
        AccountManager.user.setUID("5001");
    }

    @After
    public void tearDown() {
        AccountManager.user.setUID(uidBefore);
    }

    /**
     * Only the id and owner extras differ between tests; the name and rate extras are filled but
     * never asserted.
     */
    private CCFragment open(String portfolioId, String ownerUid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCPortfolioActivity.class)
                .putExtra("ARG_ID", portfolioId)
                .putExtra("USERID", ownerUid)
                .putExtra("PROTFOLIO_NAME", "稳健成长")
                .putExtra("PROTFOLIO_RATE", "12.50%");
        CCPortfolioActivity activity = Robolectric.buildActivity(CCPortfolioActivity.class, intent).setup().get();
        return (CCFragment) activity.getSupportFragmentManager().findFragmentByTag("ccFragment");
    }

    private static void waitFor(CCFragment fragment) throws Exception {
        // Stops once the loading view is hidden or the adapter has rows; for a portfolio without
        // holdings neither happens, so the loop runs all 100 rounds, about five seconds of 50 ms
        // sleeps.
        for (int i = 0; i < 100 && fragment.loadingView.getVisibility() == View.VISIBLE
                && fragment.holdingAdapter.getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One more pause and idle after the loop lets callbacks still queued on the main looper
        // run before the test asserts.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePortfoliosHoldingsWithTradeButtonsForItsOwner() throws Exception {
        CCFragment fragment = open("80001000", "5001");
        waitFor(fragment);
        assertEquals(3, fragment.holdingAdapter.getCount());
        View first = fragment.holdingAdapter.getView(0, null, fragment.listView);
        assertEquals("贵州茅台", text(first, R.id.pf_tv_holding_name));
        assertEquals("1600.00", text(first, R.id.pf_tv_holding_cost));
        assertEquals("1650.00", text(first, R.id.pf_tv_holding_last));
        // (1650.00 - 1600.00) / 1600.00 = 0.03125, shown rounded to two decimals as 3.13%.
        assertEquals("3.13%", text(first, R.id.pf_tv_holding_profit_rate));
        View second = fragment.holdingAdapter.getView(1, null, fragment.listView);
        assertEquals("-3.53%", text(second, R.id.pf_tv_holding_profit_rate));
        assertEquals(View.VISIBLE, second.findViewById(R.id.pf_tv_holding_sell).getVisibility());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
    }

    @Test
    public void anotherUsersPortfolioShowsOnlyItsHoldingsWithoutTrading() throws Exception {
        CCFragment fragment = open("80001001", "5002");
        waitFor(fragment);
        assertEquals(1, fragment.holdingAdapter.getCount());
        View row = fragment.holdingAdapter.getView(0, null, fragment.listView);
        assertEquals("-0.30%", text(row, R.id.pf_tv_holding_profit_rate));
        assertEquals(View.GONE, row.findViewById(R.id.pf_tv_holding_buy).getVisibility());
    }

    @Test
    public void aPortfolioWithoutHoldingsSaysSo() throws Exception {
        CCFragment fragment = open("80009999", "5001");
        waitFor(fragment);
        assertEquals(0, fragment.holdingAdapter.getCount());
        // With no rows the loading view stays shown, and its second child carries the no-holdings
        // message.
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
        assertEquals(fragment.getString(R.string.portfolio_no_holds_data),
                ((TextView) fragment.loadingView.getChildAt(1)).getText().toString());
    }
}
