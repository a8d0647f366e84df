/*
 * Logs in through TradeStandInLogin before each test and logs all trade users out after it, then
 * attaches the fund entry fragment and looks up the holdings child that the fragment adds under a
 * fixed tag. The holdings arrive asynchronously, so the test polls the list adapter while running
 * the main looper, and only then checks the order and the cost prices.
 */
package com.elveza.integration.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The holdings under the fund trade home, as TradeFundEntryFragment shows them after a login at
 * the trade socket stand-in: the keys are exchanged again (96/97), then the RMB holdings with
 * assets (2000) of the account come from the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradeFundTabMyHoldingFragmentTest {

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheRmbHoldingsOfTheFundHomesAccount() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeFundEntryFragment entry = new TradeFundEntryFragment();
        Bundle args = new Bundle();
        args.putString("customer_name", "张三");
        // Same account number as the one logIn uses; TradeFundEntryFragmentTest shows that a
        // different funcid logs the trade accounts out, which would leave no holdings to load.
        args.putString("funcid", "540600012345");
        args.putString("session", "s-1");
        entry.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, entry).commitNow();

        TradeFundTabMyHoldingFragment holdings = (TradeFundTabMyHoldingFragment)
                entry.getChildFragmentManager().findFragmentByTag("TradeFundTabMyHoldingFragment");
        assertNotNull(holdings);
        ListView list = (ListView) holdings.getView().findViewById(R.id.trade_list_view);
        // Polls for up to 15 seconds: idling the main looper delivers posted results, and the 50
        // ms sleep gives the background request time. On timeout the loop just ends and the count
        // assertion fails.
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("600000", ((Position) list.getAdapter().getItem(0)).mZqdm);
        assertEquals("000001", ((Position) list.getAdapter().getItem(1)).mZqdm);
        // A held code gets its cost price as a three-decimal string; 900901, which is not among
        // the holdings, gets an empty string rather than null.
        assertEquals("10.200", holdings.getCostPrice("600000"));
        assertEquals("", holdings.getCostPrice("900901"));
    }
}
