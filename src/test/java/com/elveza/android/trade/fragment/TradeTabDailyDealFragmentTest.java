/*
 * Logs account 540600012345 in at the TradeSocketStub, shows the today's deals tab through
 * TradeStandInLogin.show, and checks the rows it lists. There must be three; the first is a buy of
 * 600000 whose amount is a two-decimal string, and the list header must be visible.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.elveza.service.trade.bean.DailyDeal;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The today's deals tab (当日成交) lists the logged-in account's deals of today that the trade
 * socket stand-in holds, with amounts worked out, and nothing of other days or accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeTabDailyDealFragmentTest {

    /**
     * Ends the shared UserInfo session so it does not carry into other test classes.
     */
    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTodaysDealsOfTheAccount() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        TradeTabDailyDealFragment fragment = new TradeTabDailyDealFragment();
        fragment.setArguments(new Bundle());
        ListAdapter rows = TradeStandInLogin.show(fragment);
        // show returns as soon as the list has at least one row, so the count of three is checked
        // on the first filled state.
        assertEquals(3, rows.getCount());
        DailyDeal first = (DailyDeal) rows.getItem(0);
        assertEquals("600000", first.mZqdm);
        assertEquals("2170.00", first.mCjje);
        assertEquals("买入", first.mMmsm);
        assertEquals("3", ((DailyDeal) rows.getItem(2)).mDwc);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(com.elveza.android.trade.R.id.list_head_view).getVisibility());
    }
}
