/*
 * Shows the HK and the US daily-entrust pages for the same fund id through the shared show helper.
 * It checks that each page lists only its own market's entrusts, and checks the HK page's footer.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.fragment.UsaTradeDailyEntrustFragment;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The daily entrusts pages list the logged-in account's entrusts of the day from the HK trade
 * host, each page only those of its own market, and say below that no more follow.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeDailyEntrustFragmentTest {

    @After
    public void tearDown() {
        // Logs every account out of the singleton manager so no user stays current for the next
        // test.
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @Test
    public void theHongKongPageListsTheAccountsHongKongEntrusts() throws Exception {
        HkTradeDailyEntrustFragment page = new HkTradeDailyEntrustFragment();
        ListView list = HkTradeHistoryDealFragmentTest.show(page, "88001234");

        // Two HK entrusts are expected for 88001234: 00700 with entrust number 1001 first, then
        // 00005.
        assertEquals(2, list.getAdapter().getCount());
        DailyEntrust first = (DailyEntrust) list.getAdapter().getItem(0);
        assertEquals("00700", first.getmZqdm());
        assertEquals("1001", first.getmWtbh());
        assertEquals("00005", ((DailyEntrust) list.getAdapter().getItem(1)).getmZqdm());
        // The footer must be visible and carry the daily-entrust end-of-list text.
        TextView bottom = (TextView) page.getView().findViewById(R.id.hk_trade_list_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(page.getString(R.string.query_list_bottom_daily_entrust), bottom.getText().toString());
    }

    @Test
    public void theUsPageListsOnlyTheUsEntrust() throws Exception {
        UsaTradeDailyEntrustFragment page = new UsaTradeDailyEntrustFragment();
        // This is the same account as the HK test, so one AAPL entrust here and two HK ones there
        // show that the split is by market, not by account.
        ListView list = HkTradeHistoryDealFragmentTest.show(page, "88001234");

        assertEquals(1, list.getAdapter().getCount());
        DailyEntrust entrust = (DailyEntrust) list.getAdapter().getItem(0);
        assertEquals("AAPL", entrust.getmZqdm());
        assertEquals("149.000", entrust.getmWtjg());
    }
}
