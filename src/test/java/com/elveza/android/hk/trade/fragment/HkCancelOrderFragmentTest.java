/*
 * Shows the HK revoke page through HkTradeHistoryDealFragmentTest.show, which logs a fund id in
 * and waits for rows, and checks the listed entrusts for each account. The second test revokes the
 * only row through its view holder's button and the confirm dialog's positive button. It then
 * polls until the empty view appears, because the revoke and the reload finish asynchronously.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The HK revoke page lists the account's HK entrusts that can still be revoked; revoking one
 * (after confirming) has the HK trade host take it off, and the page reloads without it.
 */
@RunWith(RobolectricTestRunner.class)
public class HkCancelOrderFragmentTest {

    @After
    public void tearDown() {
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTheRevocableHongKongEntrusts() throws Exception {
        // Account 88001234 is expected to list exactly two revocable entrusts, in the order 1001
        // then 1002.
        ListView list = HkTradeHistoryDealFragmentTest.show(new HkCancelOrderFragment(), "88001234");

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1001", ((RevocableEntrust) list.getAdapter().getItem(0)).getmWtbh());
        assertEquals("1002", ((RevocableEntrust) list.getAdapter().getItem(1)).getmWtbh());
    }

    @Test
    public void aConfirmedRevokeTakesTheEntrustOff() throws Exception {
        HkCancelOrderFragment page = new HkCancelOrderFragment();
        ListView list = HkTradeHistoryDealFragmentTest.show(page, "88005678");
        assertEquals(1, list.getAdapter().getCount());

        // A null convertView makes the adapter build a fresh row; its tag is the
        // RevocableViewHolder whose button starts the revoke.
        View row = list.getAdapter().getView(0, null, list);
        ((RevocableEntrustAdapter.RevocableViewHolder) row.getTag()).revokeButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView empty = (TextView) page.getView().findViewById(R.id.hk_trade_list_empty);
        // Waits up to 20 seconds, idling the main looper every 20 ms, for the reload to show the
        // empty view; on timeout the assertions below fail instead.
        long end = System.currentTimeMillis() + 20000;
        while (empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
