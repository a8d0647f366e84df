package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The HK Connect bills page ("ggtTradeBill" of the trade frame) lists the account's HK Connect
 * deals of its date range (by default the last seven days) as the trade socket stand-in gives
 * them, with their fees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GGTBillFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheHkConnectBillsOfTheLastSevenDays() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        GGTBillFragment fragment = new GGTBillFragment();
        fragment.setArguments(new Bundle());
        ListAdapter rows = TradeStandInLogin.show(fragment);
        // the deals of one and four days ago; the one of 30 days ago is outside
        assertEquals(2, rows.getCount());
        GGTBill first = (GGTBill) rows.getItem(0);
        assertEquals("00700", first.mZqdm17);
        assertEquals("腾讯控股", first.mZqmc17);
        assertEquals("38000.00", first.mCjje32);
        // commission 0.03% of 38000.00
        assertEquals("11.40", first.mBzsxf32);
        assertEquals("00005", ((GGTBill) rows.getItem(1)).mZqdm17);
    }
}
