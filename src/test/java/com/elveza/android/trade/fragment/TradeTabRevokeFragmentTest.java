/*
 * Places a buy order through the buy page so that the TradeSocketStub holds a new revocable order.
 * It then opens the revoke tab in TradeFrameActivity by class name and checks that the list ends
 * with that order and that revoke-all is shown. Pressing revoke-all must empty the list, hide the
 * button, toast success, and leave each of the account's stub orders marked revoked. ordersBefore,
 * taken after login, lets the @After step trim the stub back to its earlier orders.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The revoke tab (no file of the app opens it: opened here in the trade frame by its
 * fragment class name) reads the account's revocable orders of the trade socket stand-in (305)
 * and shows revoke-all while there are any; revoke-all revokes them there (202) and empties the
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabRevokeFragmentTest {
    private static final String ACCOUNT = "540600012345";
    /**
     * The count of the account's stub orders before this test adds one; the new order lands at
     * this index, and the cleanup keeps only this many.
     */
    private int ordersBefore;
    private ActivityController<TradeFrameActivity> frame;

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
    }

    @After
    public void logOut() throws Exception {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        // Trims the stub's orders back to the count taken in logIn, which removes the order placed
        // here.
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsRevocableOrdersAndRevokesAll() throws Exception {
        final LandTradeThunderSellBuyBaseFragment buy = LandTradeThunderBuyFragmentTest.show(
                new LandTradeThunderBuyFragment(), "600000", "浦发银行", "10.85");
        // Waits until the available amount text holds a digit from 1 to 9, so it is neither empty
        // nor all zeros, before a quantity is chosen and the order sent.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return LandTradeThunderBuyFragmentTest.text(buy, R.id.available_amount).matches(".*[1-9].*");
            }
        });
        buy.getView().findViewById(R.id.button_entrust_pay_1_2).performClick();
        buy.getView().findViewById(R.id.button_entrust_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order reaches the stub asynchronously; this waits until exactly one more order is
        // recorded for the account.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TradeSocketStub.shared().ordersOf(ACCOUNT).size() == ordersBefore + 1;
            }
        });
        // The new order sits at index ordersBefore, so its wtbh value identifies it in the revoke
        // list below.
        String number = TradeSocketStub.shared().ordersOf(ACCOUNT).get(ordersBefore).get("wtbh").getAsString();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, TradeTabRevokeFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment shown = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(shown instanceof TradeTabRevokeFragment);
        assertTrue(shown instanceof com.elveza.android.trade.fragment.TradeTabBottomBaseFragment);
        final TradeTabRevokeFragment page = (TradeTabRevokeFragment) shown;
        final View revokeAll = page.getView().findViewById(R.id.revoke_all);
        // Waits for both the visible button and a non-empty list, since both follow the reply to
        // the page's request.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return revokeAll.getVisibility() == View.VISIBLE && !page.entrustList.isEmpty();
            }
        });
        // The order placed above is expected as the last row of entrustList.
        DailyEntrustC row = page.entrustList.get(page.entrustList.size() - 1);
        assertEquals(number, row.mWtbh);
        assertEquals("600000", row.mZqdm);
        ListView list = (ListView) page.getView().findViewById(R.id.revoke_list);
        // The ListView's adapter must list exactly as many rows as entrustList holds.
        assertEquals(page.entrustList.size(), list.getAdapter().getCount());

        revokeAll.performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return page.entrustList.isEmpty();
            }
        });
        assertEquals(View.GONE, revokeAll.getVisibility());
        assertEquals(page.getString(R.string.revoke_all_suc), ShadowToast.getTextOfLatestToast());
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        // Every order of the account, including those present before this test, must carry a
        // revoked field after revoke-all.
        for (JsonObject order : orders) {
            assertTrue(order.has("revoked"));
        }
    }
}
