/*
 * Opens the trade query page for a uid set on the shared FundApp.mUser and waits for its loads. It
 * then reads the page's package-visible lists, tables and listeners directly. waitFor alternates a
 * 50 ms sleep with running the main looper, up to 200 rounds or about 10 s, until its condition
 * holds. The tests cover the first tab's applications, switching tabs, an empty tab's tip, and
 * paging through applications forward and back.
 */
package com.elveza.android.fund.busi.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trade query (FundQueryMainActivity's "other funds" row opens it, see
 * FundCancelAndQueryMainActivityTest): it loads the signed-in customer's applications from the
 * trade server's stand-in (FundTradeQueryStub, fund/tradequeries.txt) into its first tab; a tab tap
 * loads that tab's records; a tab without records shows the period's empty tip instead.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeQueryActivityTest {

    /**
     * The uid is read when the test instance is created, so FundApp.mUser must already exist then.
     * restoreUser puts the uid back.
     */
    private final String uidBefore = FundApp.mUser.getUID();

    @After
    public void restoreUser() {
        FundApp.mUser.setUID(uidBefore);
    }

    private static FundTradeQueryActivity open(String uid) {
        // Changes the uid on the existing user object instead of replacing the user.
        FundApp.mUser.setUID(uid);
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundTradeQueryActivity.class.getName());
        return Robolectric.buildActivity(FundTradeQueryActivity.class, intent).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Returns silently after 200 rounds even if the condition never holds, so the assertions
        // that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheCustomersApplicationsAndATabTapItsDividends() throws Exception {
        FundTradeQueryActivity page = open("U1001");
        waitFor(() -> !page.applyItems.isEmpty());
        assertEquals(3, page.applyItems.size());
        assertEquals("示例消费行业", ((TradeQueryRequestData) page.applyItems.get(1)).getFundName());
        assertEquals("赎回", ((TradeQueryRequestData) page.applyItems.get(1)).getBusinType());

        // Tab 2 is the dividends tab. Its tap sends a new load, and its table replaces the
        // applications table.
        page.navClickListener.onNavigateClick(2);
        waitFor(() -> !page.dividendItems.isEmpty());
        assertEquals(View.VISIBLE, page.dividendTable.getVisibility());
        assertEquals(View.GONE, page.applyTable.getVisibility());
        assertEquals(1, page.dividendItems.size());
        assertEquals("28.95", ((TradeQueryFundBonusData) page.dividendItems.get(0)).getDividendAmount());
    }

    @Test
    public void aTabWithoutRecordsShowsThePeriodsEmptyTip() throws Exception {
        FundTradeQueryActivity page = open("U2002");
        waitFor(() -> !page.applyItems.isEmpty());
        assertEquals(1, page.applyItems.size());
        // Tab 1 is the confirmations tab. This customer has none, so its table is hidden.
        page.navClickListener.onNavigateClick(1);
        waitFor(() -> page.confirmTable.getVisibility() == View.GONE);
        assertEquals(View.GONE, page.confirmTable.getVisibility());
        assertEquals("最近3个月的交易记录为空", page.periodHint.getText().toString());
    }

    @Test
    public void reachingTheBottomLoadsTheNextPageAndTheTopThePreviousOne() throws Exception {
        FundTradeQueryActivity page = open("U3003");
        waitFor(() -> !page.applyItems.isEmpty());
        // The first page holds 20 rows.
        assertEquals(20, page.applyItems.size());

        // onReachEnd(1) is the bottom of the list. The next page replaces the rows instead of
        // adding to them, so the list drops to that page's 2 rows, starting with P0021.
        new FundTradeQueryActivity.ApplyReachEndListener(page).onReachEnd(1);
        waitFor(() -> page.applyItems.size() == 2);
        assertEquals("P0021", ((TradeQueryRequestData) page.applyItems.get(0)).getSerialNo());
        assertEquals(2, page.applyList.getRequestPosition());

        // 20 rows before this page and its 2 reach the total of 22: no further page is asked for
        new FundTradeQueryActivity.ApplyReachEndListener(page).onReachEnd(1);
        // No wait here, because no request goes out and the position stays at 2.
        assertEquals(2, page.applyList.getRequestPosition());

        // onReachEnd(0) is the top of the list, which reloads the previous 20-row page starting at
        // P0001.
        new FundTradeQueryActivity.ApplyReachEndListener(page).onReachEnd(0);
        waitFor(() -> page.applyItems.size() == 20);
        assertEquals("P0001", ((TradeQueryRequestData) page.applyItems.get(0)).getSerialNo());
    }
}
