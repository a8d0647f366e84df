/*
 * Logs an account in at the TradeSocketStub before each test, shows the holdings tab, and checks
 * both the adapter's data and the views. It expects three positions with the RMB codes ahead of
 * the USD one, the cost price the fragment looks up by code, a visible list with its empty text
 * hidden, and a header whose text colour stands well apart from its background.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The holdings tab (当前持仓) after a login at the trade socket stand-in: it asks the positions of
 * the logged-in account (message 303) and lists what the stand-in's data holds, RMB rows first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradeTabMyHoldingFragmentTest {

    /**
     * Runs before each test, so the fragment's first request already has a logged-in account.
     */
    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheAccountsHoldingsFromTheStandIn() throws Exception {
        TradeTabMyHoldingFragment fragment = new TradeTabMyHoldingFragment();
        fragment.setArguments(new Bundle());
        // The cast needs the ListView to hold the TabMyHoldingsAdapter itself; a list with header
        // or footer views would hand back a wrapping adapter instead.
        TabMyHoldingsAdapter adapter = (TabMyHoldingsAdapter) TradeStandInLogin.show(fragment);
        List<Position> rows = adapter.getItems();
        ListView list = (ListView) fragment.getView().findViewById(R.id.trade_list_view);
        assertEquals(3, rows.size());
        // RMB before USD in the combined list
        assertEquals("600000", rows.get(0).mZqdm);
        assertEquals("000001", rows.get(1).mZqdm);
        assertEquals("900901", rows.get(2).mZqdm);
        // getCostPrice is looked up by security code and is expected as a three-decimal string.
        assertEquals("10.200", fragment.getCostPrice("600000"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Builds row 0 with no view to recycle, to check that the adapter can inflate a row.
        View first = list.getAdapter().getView(0, null, list);
        assertNotNull(first);
        TextView empty = (TextView) fragment.getView().findViewById(R.id.trade_list_empty);
        assertEquals(View.GONE, empty.getVisibility());
        // the header's words stand out from its row
        View head = fragment.getView().findViewById(R.id.head);
        TextView title = (TextView) ((android.view.ViewGroup) head).getChildAt(0);
        assertEquals("股票/市值", title.getText().toString());
        int text = title.getCurrentTextColor();
        int row = ((android.graphics.drawable.ColorDrawable) head.getBackground()).getColor();
        // Compares the summed RGB channels of text and background, each sum between 0 and 765. For
        // example, white text (765) on a 0x333333 row (153) gives 612, which passes; shades whose
        // sums lie within 300 of each other fail. The cast above throws if the header background
        // is not a plain colour.
        assertTrue(Math.abs(Color.red(text) + Color.green(text) + Color.blue(text) - Color.red(row) - Color.green(row) - Color.blue(row)) > 300);
    }
}
