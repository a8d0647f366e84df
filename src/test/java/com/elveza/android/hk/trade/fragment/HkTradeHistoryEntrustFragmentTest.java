package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HK history entrusts page lists the logged-in account's HK entrusts of the last 30 days from
 * the HK trade host, with their dates and states, and none of its US entrusts.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeHistoryEntrustFragmentTest {

    @After
    public void tearDown() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheRecentHongKongEntrusts() throws Exception {
        ListView list = HkTradeHistoryDealFragmentTest.show(new HkTradeHistoryEntrustFragment(), "88001234");

        assertEquals(2, list.getAdapter().getCount());
        DailyEntrust first = (DailyEntrust) list.getAdapter().getItem(0);
        assertEquals("腾讯控股", first.getmZqjtmc());
        assertEquals(HkTradeHistoryDealFragmentTest.daysAgo(2), first.getmWtrq());
        DailyEntrust second = (DailyEntrust) list.getAdapter().getItem(1);
        assertEquals("已撤", second.getmWtzt());
        assertEquals(HkTradeHistoryDealFragmentTest.daysAgo(5), second.getmWtrq());
    }
}
