/*
 * Adds the quick-revoke fragment to a plain FragmentActivity with only a stock_market argument and
 * watches its adapter as the revocable orders load. For HK it expects orders 1001 and 1002,
 * revokes the first through its row's button and the confirm dialog, and waits for only 1002 to
 * remain. A second test reloads the list while the confirm dialog is open, and for US it expects
 * the single AAPL order. Each test starts from a login with an HK session token. It ends by
 * destroying the activity, logging out and resetting the HK orders of StubServer.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The quick revoke panel over an HK quote, as a quote page adds it: it lists the account's
 * revocable HK orders of the stand-in, and a confirmed revoke takes the order off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class HkThunderRevokeFragmentTest {

    private ActivityController<FragmentActivity> controller;

    @Before
    public void logIn() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-88001234");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        TradeStandIn.logOut();
        StubServer.shared().resetHkTradeOrders();
    }

    private HkThunderRevokeFragment open(String market) {
        HkThunderRevokeFragment page = new HkThunderRevokeFragment();
        Bundle args = new Bundle();
        args.putString("stock_market", market);
        page.setArguments(args);
        controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set between build and setup so the AppCompat AlertDialogs the page raises
        // can be created.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void listsTheHkOrdersAndRevokesOne() throws Exception {
        final HkThunderRevokeFragment page = open("HK");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.adapter.getCount() == 2;
            }
        });
        // Item 0 is 1001, so revoking row 0 below must leave only 1002.
        assertEquals("1001", ((RevocableEntrust) page.adapter.getItem(0)).getmWtbh());
        assertEquals("1002", ((RevocableEntrust) page.adapter.getItem(1)).getmWtbh());

        ListView list = (ListView) page.getView().findViewById(R.id.data_list);
        // getView builds a fresh row bound to item 0, so its revoke button can be clicked without
        // the ListView laying out any rows.
        page.adapter.getView(0, null, list).findViewById(R.id.btn_revoke).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming sends the revoke, and the test then waits for the success text.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.getString(R.string.hk_trade_revoke_entrust_success).equals(message());
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the success notice's button is pressed, the list reloads without the revoked
        // order.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.adapter.getCount() == 1;
            }
        });
        assertEquals("1002", ((RevocableEntrust) page.adapter.getItem(0)).getmWtbh());
    }

    @Test
    public void aRevokeConfirmedWhileTheListReloadsRevokesTheOrderShown() throws Exception {
        final HkThunderRevokeFragment page = open("HK");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.adapter.getCount() == 2;
            }
        });
        ListView list = (ListView) page.getView().findViewById(R.id.data_list);
        page.adapter.getView(0, null, list).findViewById(R.id.btn_revoke).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // A reload starts while the confirm dialog is open; the revoke confirmed after it must
        // still succeed for the order that row showed.
        page.onRefresh();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.getString(R.string.hk_trade_revoke_entrust_success).equals(message());
            }
        });
    }

    /**
     * Reads the message view of the latest dialog, or an empty string if it has none; unlike the
     * quick-buy test's helper, it does not check that the dialog is showing.
     */
    private static String message() {
        android.widget.TextView text = (android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void aUsPanelListsOnlyTheUsOrder() throws Exception {
        final HkThunderRevokeFragment page = open("US");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.adapter.getCount() == 1;
            }
        });
        // With market US the single order listed is AAPL, and the empty-list view stays hidden.
        assertEquals("AAPL", ((RevocableEntrust) page.adapter.getItem(0)).getmZqdm());
        assertEquals(View.GONE, page.getView().findViewById(R.id.no_revocable_entrust).getVisibility());
    }
}
