/*
 * Shows the HK and the US daily-deal pages through the shared show helper. It checks the deals
 * each page lists for a given fund id, their order and fields, and the HK page's footer.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.fragment.UsaTradeDailyDealFragment;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The daily deals pages list the logged-in account's deals of the day from the HK trade host,
 * the HK page only its HK deals and the US page only its US deals, and say below that no more
 * follow.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeDailyDealFragmentTest {

    @After
    public void tearDown() {
        // Clears the singleton account manager so the next test starts with no user logged in.
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @Test
    public void theHongKongPageListsTheAccountsHongKongDeals() throws Exception {
        HkTradeDailyDealFragment page = new HkTradeDailyDealFragment();
        ListView list = HkTradeHistoryDealFragmentTest.show(page, "88001234");

        // Account 88001234 is expected to have two HK deals, with 00005 first and 00700 second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("00005", ((DailyDeal) list.getAdapter().getItem(0)).getmZqdm());
        DailyDeal second = (DailyDeal) list.getAdapter().getItem(1);
        assertEquals("00700", second.getmZqdm());
        assertEquals("33600.000", second.getmCjje());
        // The footer under the list must be visible and carry the daily-deal end-of-list text from
        // resources.
        TextView bottom = (TextView) page.getView().findViewById(R.id.hk_trade_list_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(page.getString(R.string.query_list_bottom_daily_deal), bottom.getText().toString());
    }

    @Test
    public void theUsPageListsOnlyUsDealsOfThatAccount() throws Exception {
        UsaTradeDailyDealFragment page = new UsaTradeDailyDealFragment();
        // A different account, 88005678, is used here; its single US deal is expected to be a TSLA
        // sell.
        ListView list = HkTradeHistoryDealFragmentTest.show(page, "88005678");

        assertEquals(1, list.getAdapter().getCount());
        DailyDeal deal = (DailyDeal) list.getAdapter().getItem(0);
        assertEquals("TSLA", deal.getmZqdm());
        assertEquals("卖出", deal.getmMmsm());
    }
}
