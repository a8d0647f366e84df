/*
 * A Robolectric test that first places one buy through LandTradeThunderBuyFragment against
 * TradeSocketStub. It then opens CancelOrderFragment and checks that the new order is listed and
 * that revoke-all marks every order of the account. The order count taken after the @Before login
 * frames the run: the new order is expected at index ordersBefore both in TradeSocketStub and in
 * the list adapter, and @After trims the orders back to that count before logging every function
 * out. TradeStandIn.waitFor polls each condition because the pages update only after replies
 * arrive.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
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
 * The revoke list (撤单, no file of the app opens it: shown here in an activity as a
 * trade page): after a login at the trade socket stand-in it lists the account's revocable
 * orders (305) under the revoke-all footer, and revoke-all (202) revokes every listed order there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CancelOrderFragmentTest {
    private static final String ACCOUNT = "540600012345";
    /**
     * The number of orders the account had at login. The test's order is expected right after
     * them, and logOut keeps only this many.
     */
    private int ordersBefore;

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
    }

    @After
    public void logOut() throws Exception {
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsRevocableOrdersAndRevokesAllAtTheStandIn() throws Exception {
        final LandTradeThunderSellBuyBaseFragment buy = LandTradeThunderBuyFragmentTest.show(
                new LandTradeThunderBuyFragment(), "600000", "浦发银行", "10.85");
        // Waits until the available amount shows a non-zero digit, so that the half button has a
        // figure to work from.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return LandTradeThunderBuyFragmentTest.text(buy, R.id.available_amount).matches(".*[1-9].*");
            }
        });
        // Picks half of the available amount, presses buy, and then confirms in the latest
        // AlertDialog.
        buy.getView().findViewById(R.id.button_entrust_pay_1_2).performClick();
        buy.getView().findViewById(R.id.button_entrust_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TradeSocketStub.shared().ordersOf(ACCOUNT).size() == ordersBefore + 1;
            }
        });
        // New orders are expected at the end of the list, so this order sits at index
        // ordersBefore. Its wtbh is later compared with the listed row.
        String number = TradeSocketStub.shared().ordersOf(ACCOUNT).get(ordersBefore).get("wtbh").getAsString();

        CancelOrderFragment page = new CancelOrderFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final ListView list = (ListView) page.getView().findViewById(R.id.trade_list_view);
        // The list fills asynchronously, and index ordersBefore exists only once the count exceeds
        // it.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return list.getAdapter().getCount() > ordersBefore;
            }
        });
        DailyEntrustC row = (DailyEntrustC) list.getAdapter().getItem(ordersBefore);
        assertEquals(number, row.mWtbh);
        assertEquals("600000", row.mZqdm);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.content).getVisibility());
        // A single footer, which holds the revoke_all button found through the list.
        assertEquals(1, list.getFooterViewsCount());

        list.findViewById(R.id.revoke_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String done = activity.getString(R.string.revoke_all_suc);
        // Success means the latest dialog is showing and contains the revoke_all_suc text
        // somewhere in its view tree.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && hasText(shown.getWindow().getDecorView(), done);
            }
        });
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        // Every order of the account, including the older ones, must carry the revoked key.
        for (JsonObject order : orders) {
            assertTrue(order.has("revoked"));
        }
    }

    /**
     * Depth-first search of the view tree for a TextView whose text contains the given string. It
     * returns true on the first match.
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
