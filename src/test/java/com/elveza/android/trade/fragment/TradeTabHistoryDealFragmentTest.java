package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.elveza.service.trade.bean.HistoryDeal;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The past deals tab (历史成交) asks the deals of its date range (by default the last seven days)
 * and lists those the trade socket stand-in holds for the account in that range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeTabHistoryDealFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheDealsOfTheLastSevenDays() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        TradeTabHistoryDealFragment fragment = new TradeTabHistoryDealFragment();
        fragment.setArguments(new Bundle());
        ListAdapter rows = TradeStandInLogin.show(fragment);
        // three of today and one of three days ago; those of 20 and 400 days ago are outside
        assertEquals(4, rows.getCount());
        HistoryDeal last = (HistoryDeal) rows.getItem(3);
        assertEquals("000001", last.mZqdm);
        assertEquals("6000.00", last.mCjje);
    }
}
