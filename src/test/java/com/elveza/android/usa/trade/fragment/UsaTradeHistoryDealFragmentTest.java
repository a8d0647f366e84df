/*
 * Robolectric test of the US history deals page through the HK helper show() for account 88001234;
 * the list holds only the one US deal. tearDown logs every function of the shared account manager
 * out.
 */
package com.elveza.android.usa.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elveza.android.hk.trade.fragment.HkTradeHistoryDealFragmentTest;
import com.elveza.service.hk.trade.bean.HistoryDeal;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The US history deals page lists only the account's US deals of the last 30 days. */
@RunWith(RobolectricTestRunner.class)
public class UsaTradeHistoryDealFragmentTest {

    @After
    public void tearDown() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheUsDeals() throws Exception {
        ListView list = HkTradeHistoryDealFragmentTest.show(new UsaTradeHistoryDealFragment(), "88001234");

        assertEquals(1, list.getAdapter().getCount());
        HistoryDeal deal = (HistoryDeal) list.getAdapter().getItem(0);
        assertEquals("AAPL", deal.getmZqdm());
        assertEquals("1500.000", deal.getmCjje());
    }
}
