/*
 * Provides the show helper that the other HK list-page tests reuse. It logs a fund id in, adds the
 * page to a bare FragmentActivity and polls the main looper until the page's list has rows or 20
 * seconds pass. daysAgo builds the yyyyMMdd date strings that the expected history rows carry. The
 * test checks that the history-deal page lists two HK deals, newest first, and shows a non-empty
 * footer.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.HistoryDeal;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The HK history deals page lists the logged-in account's HK deals of the last 30 days from the
 * HK trade host (not its US deals, not older ones), newest first, and says below that no more
 * follow.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeHistoryDealFragmentTest {

    @After
    public void tearDown() {
        // Logs every account out so the next test starts without a current user.
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    /** Logs the account in, shows the page in an activity and waits until its list has rows. */
    public static ListView show(Fragment page, String fundId) throws InterruptedException {
        // The user carries a session token built from the fund id, so 88001234 gets
        // "hk-session-88001234".
        HkUser user = new HkUser();
        user.setUserId(fundId);
        user.setmToken("hk-session-" + fundId);
        HkTradeAccountManager.getInstance().addUser(user);
        HkTradeAccountManager.getInstance().setCurrentFundId(fundId);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // the trade pages' dialogs are AppCompat ones
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        // commitNow attaches the page synchronously, so getView on the next line already returns
        // its inflated layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = (ListView) page.getView().findViewById(R.id.hk_trade_list_view);
        long end = System.currentTimeMillis() + 20000;
        // Loops while the adapter is missing or empty, idling the looper every 20 ms. It returns
        // the list even on timeout, leaving the caller's counts to fail.
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Subtracts the days from now with Calendar.add, which carries into month and year, so 2 days
     * before the first of a month falls in the previous month. Locale.US keeps the digits ASCII.
     */
    public static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
    }

    @Test
    public void listsTheRecentHongKongDeals() throws Exception {
        HkTradeHistoryDealFragment page = new HkTradeHistoryDealFragment();
        ListView list = show(page, "88001234");

        assertEquals(2, list.getAdapter().getCount());
        HistoryDeal first = (HistoryDeal) list.getAdapter().getItem(0);
        assertEquals("00700", first.getmZqdm());
        // The first row is the 00700 deal dated two days ago; comparing through daysAgo lets the
        // check hold on any run date.
        assertEquals(daysAgo(2), first.getmCjrq());
        assertEquals("00005", ((HistoryDeal) list.getAdapter().getItem(1)).getmZqdm());
        TextView bottom = (TextView) page.getView().findViewById(R.id.hk_trade_list_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertTrue(bottom.getText().length() > 0);
    }
}
