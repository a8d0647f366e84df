package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The past entrusts tab (历史委托) lists the account's entrusts of its date range (by default the
 * last seven days) from the trade socket stand-in, with their states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeTabHistoryEntrustFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheEntrustsOfTheLastSevenDays() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        TradeTabHistoryEntrustFragment fragment = new TradeTabHistoryEntrustFragment();
        fragment.setArguments(new Bundle());
        ListAdapter rows = TradeStandInLogin.show(fragment);
        assertEquals(2, rows.getCount());
        assertEquals("已成", ((HistoryEntrust) rows.getItem(0)).mWtzt);
        assertEquals("已撤", ((HistoryEntrust) rows.getItem(1)).mWtzt);
        assertEquals("浦发银行", ((HistoryEntrust) rows.getItem(1)).mZqmc);
    }
}
