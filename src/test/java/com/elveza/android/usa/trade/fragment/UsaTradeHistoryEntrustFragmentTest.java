/*
 * Robolectric test of the US history entrusts page through the HK helper show() for account
 * 88001234; the list holds only the one US entrust. tearDown logs every function of the shared
 * account manager out.
 */
package com.elveza.android.usa.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elveza.android.hk.trade.fragment.HkTradeHistoryDealFragmentTest;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The US history entrusts page lists only the account's US entrusts of the last 30 days. */
@RunWith(RobolectricTestRunner.class)
public class UsaTradeHistoryEntrustFragmentTest {

    @After
    public void tearDown() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheUsEntrusts() throws Exception {
        // show() displays the fragment for this account and returns its filled list.
        ListView list = HkTradeHistoryDealFragmentTest.show(new UsaTradeHistoryEntrustFragment(), "88001234");

        assertEquals(1, list.getAdapter().getCount());
        DailyEntrust entrust = (DailyEntrust) list.getAdapter().getItem(0);
        assertEquals("AAPL", entrust.getmZqdm());
        assertEquals("已成", entrust.getmWtzt());
    }
}
