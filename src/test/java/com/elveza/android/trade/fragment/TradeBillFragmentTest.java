package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bills page (交割单, "jgd" of the trade frame) asks the bills of its date range (by default the
 * last seven days) and lists those the trade socket stand-in works out from the account's deals,
 * with their fees and the amount booked; the detail names the currency.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeBillFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheBillsOfTheLastSevenDaysWithTheirFees() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        TradeBillFragment fragment = new TradeBillFragment();
        fragment.setArguments(new Bundle());
        ListAdapter rows = TradeStandInLogin.show(fragment);
        // three deals of today and one of three days ago; those of 20 and 400 days ago are outside
        assertEquals(4, rows.getCount());
        TradeBill buy = (TradeBill) rows.getItem(0);
        assertEquals("600000", buy.mZqdm);
        assertEquals("2170.00", buy.mCjje);
        // 10.85 x 200 bought: commission at least 5.00, transfer fee 0.04, no stamp tax
        assertEquals("-2175.04", buy.mFsje);
        TradeBill sell = (TradeBill) rows.getItem(1);
        // 11.40 x 100 sold: 1140.00 less commission 5.00, stamp tax 1.14 and transfer fee 0.02
        assertEquals("1133.84", sell.mFsje);
        assertEquals("人民币", com.elveza.service.trade.common.TradeRule.getCurrency(sell.mHbdm));
    }

    @Test
    public void tappingABillOpensItsDetailWithTheCurrencyAndFees() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        TradeBillFragment fragment = new TradeBillFragment();
        fragment.setArguments(new Bundle());
        TradeStandInLogin.show(fragment);
        android.widget.ListView list = (android.widget.ListView) fragment.getView().findViewById(com.elveza.android.trade.R.id.trade_list_view);
        ListAdapter rows = list.getAdapter();
        for (int p = 0; p < rows.getCount(); p++) {
            android.view.View row = rows.getView(p, null, list);
            if (row.getTag() != null && rows.getItem(p) instanceof TradeBill && "1133.84".equals(((TradeBill) rows.getItem(p)).mFsje)) {
                list.performItemClick(row, p, p);
                break;
            }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        TradeBillDetailFragment detail = (TradeBillDetailFragment) fragment.getChildFragmentManager()
                .findFragmentById(com.elveza.android.trade.R.id.detail_contain);
        android.widget.GridView grid = (android.widget.GridView) detail.getView().findViewById(com.elveza.android.trade.R.id.bill_detail_gv);
        assertEquals("人民币", ((String[]) grid.getAdapter().getItem(2))[1]);
        assertEquals("1133.840", ((String[]) grid.getAdapter().getItem(4))[1]);
        assertEquals("1.140", ((String[]) grid.getAdapter().getItem(8))[1]);
    }
}
