/*
 * Robolectric test of the US revoke page. It uses the HK helper show() to display
 * UsaCancelOrderFragment for account 88001234 and get its list. It checks that the list holds only
 * the one US entrust and that a fresh row hides the change-order button. tearDown logs every
 * function of the shared account manager out.
 */
package com.elveza.android.usa.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.hk.trade.fragment.HkTradeHistoryDealFragmentTest;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The US revoke page lists only the account's US entrusts, and offers no change of order. */
@RunWith(RobolectricTestRunner.class)
public class UsaCancelOrderFragmentTest {

    @After
    public void tearDown() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheUsEntrustsWithoutChangeOrder() throws Exception {
        ListView list = HkTradeHistoryDealFragmentTest.show(new UsaCancelOrderFragment(), "88001234");

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("AAPL", ((RevocableEntrust) list.getAdapter().getItem(0)).getmZqdm());
        // getView with a null convertView builds a new row, whose tag is the view holder that
        // exposes changeOrderButton.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, ((RevocableEntrustAdapter.RevocableViewHolder) row.getTag()).changeOrderButton.getVisibility());
    }
}
