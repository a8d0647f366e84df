/*
 * Places a buy order through the quick buy panel, then opens the quick revoke panel and revokes
 * that order, checking both the rows the panel lists and the order records held by
 * TradeSocketStub. Setup logs in and records how many orders the account already has. Every later
 * index into the stub's order list and the panel's adapter uses that count, so the new order is
 * expected at position ordersBefore. Teardown passes the same count to the stub's keepOrders and
 * logs out. Each asynchronous step is awaited with TradeStandIn.waitFor on a condition.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The A-share quick revoke panel after a login at the trade socket stand-in: an order placed
 * through the quick buy window is listed (305), and a confirmed revoke (202) revokes it there and
 * shows the stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradeThunderCancelOrderFragmentTest {
    private static final String ACCOUNT = "540600012345";
    /**
     * Size of the account's order list at the stub before the test acts; the new order's index,
     * the expected row count (this plus one) and teardown all depend on it.
     */
    private int ordersBefore;

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        // Read after login, so the count reflects the stub's orders for this account as they stand
        // when the test starts.
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
    }

    @After
    public void logOut() throws Exception {
        // Runs before logout and hands back the count taken in setup, which is the only record of
        // how many orders existed before this test.
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsThePlacedOrderAndRevokesItAtTheStandIn() throws Exception {
        // Opens the quick buy panel for 600000 at 10.85 using the buy test's helper.
        final LandTradeThunderSellBuyBaseFragment buy = LandTradeThunderBuyFragmentTest.show(
                new LandTradeThunderBuyFragment(), "600000", "浦发银行", "10.85");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The regex accepts any text that contains a digit from 1 to 9, so an empty or
                // all-zero amount keeps the wait going and the half button below always has an
                // amount to split.
                return LandTradeThunderBuyFragmentTest.text(buy, R.id.available_amount).matches(".*[1-9].*");
            }
        });
        // Picks half of the available quantity and submits; the latest dialog is the confirm, and
        // its positive button sends the order.
        buy.getView().findViewById(R.id.button_entrust_pay_1_2).performClick();
        buy.getView().findViewById(R.id.button_entrust_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits for exactly one new order; if the count jumped past ordersBefore plus one,
                // the condition would never hold and the wait would fail.
                return TradeSocketStub.shared().ordersOf(ACCOUNT).size() == ordersBefore + 1;
            }
        });
        // The new order is read at index ordersBefore, just past the earlier ones; its "wtbh"
        // value is what the panel's row must carry in mWtbh.
        final String number = TradeSocketStub.shared().ordersOf(ACCOUNT).get(ordersBefore).get("wtbh").getAsString();

        // opened as the quick-trade host opens its panels: a new fragment with the quote's market
        TradeThunderCancelOrderFragment panel = new TradeThunderCancelOrderFragment();
        Bundle args = new Bundle();
        // SH is the market of 600000, matching the quote the order was placed with.
        args.putString("stock_market", "SH");
        panel.setArguments(args);
        // setup() takes the activity to resumed, so commitNow below creates the panel's view at
        // once and getView is non-null.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        final ListView list = (ListView) panel.getView().findViewById(R.id.trade_list_view);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Ends once the panel's query has returned and the list holds one row more than
                // there were orders before.
                return list.getAdapter().getCount() == ordersBefore + 1;
            }
        });
        assertEquals("A股", ((TextView) panel.getView().findViewById(R.id.account_prefix)).getText().toString());
        // Adapter items are DailyEntrustC rows, and the test expects them in the stub's order, so
        // index ordersBefore is the order just placed.
        DailyEntrustC row = (DailyEntrustC) list.getAdapter().getItem(ordersBefore);
        assertEquals(number, row.mWtbh);
        assertEquals("600000", row.mZqdm);

        // Creates the row view with no recycled view, so its revoke button can be clicked without
        // the ListView laying out its children.
        View item = list.getAdapter().getView(ordersBefore, null, list);
        item.findViewById(R.id.btn_revoke).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Dialog shown = ShadowDialog.getLatestDialog();
                // The null check covers the case where no dialog exists yet; the view tree of the
                // showing dialog is searched for the acknowledgement text.
                return shown != null && shown.isShowing() && hasText(shown.getWindow().getDecorView(), "撤单已提交");
            }
        });
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        // The revoked order stays in the stub's list under the same index and is marked with a
        // "revoked" key.
        assertTrue(orders.get(ordersBefore).has("revoked"));
    }

    /**
     * Depth-first search of a view tree; returns true at the first TextView whose text contains
     * the string, and false for a view that is neither a match nor a group.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
