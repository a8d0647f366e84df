/*
 * Each test logs in as ACCOUNT before and logs out after. It hosts one credit panel built by
 * reflection from its class, always with the same stock code, name and price, and waits for the
 * sellable line before checking the panel. ordersBefore is taken in logIn and handed to keepOrders
 * in logOut. The repay test also counts orders just before confirming, so it can find its order as
 * the newest one.
 */
package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.trade.ui.EditTextWithDel;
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
 * The credit quick panels for a short sell (融券卖出) and a sell to repay (卖券还款), made from their
 * class and arguments as the quick-trade adapter hands them out, against the trade socket stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreditThunderSellLendRepayTest {
    /**
     * Account both tests log into, and whose orders the socket stub is asked for.
     */
    private static final String ACCOUNT = "540600012345";

    /**
     * ACCOUNT's order count at login, handed to keepOrders after the test.
     */
    private int ordersBefore;

    @Before
    public void logIn() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
    }

    @After
    public void logOut() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
    }

    private static Fragment show(Class<?> page) throws Exception {
        // newInstance needs a public no-argument constructor, the same one the fragment manager
        // uses to recreate fragments.
        Fragment fragment = (Fragment) page.newInstance();
        Bundle args = new Bundle();
        // Both panels get the same code, name and price, so both tests wait for the same sellable
        // quantity.
        args.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_CODE, "000001");
        args.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_NAME, "平安银行");
        args.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_PRICE, "11.40");
        fragment.setArguments(args);
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // Set before setup() runs onCreate, because the panels open support AlertDialogs, which
        // need an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        // commitNow leaves the fragment's view ready when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The id must name a TextView in the fragment's view; a missing id makes findViewById return
     * null and the call throw.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void waitForMax(final Fragment fragment) throws Exception {
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls until the available amount line reads "最多可卖300股", the sellable quantity
                // both panels get back for this stock.
                return text(fragment, R.id.available_amount).contains("最多可卖300股");
            }
        });
    }

    @Test
    public void sellLendShowsItsLabelAndTheSellable() throws Exception {
        Fragment fragment = show(CreditThunderSellLendFragment.class);
        // The shared entrust button carries the panel's own action label.
        assertEquals("融券卖出", text(fragment, R.id.button_entrust_buy));
        waitForMax(fragment);
    }

    @Test
    public void sellRepayPlacesASellOrder() throws Exception {
        Fragment fragment = show(CreditThunderSellRepayFragment.class);
        assertEquals("卖券还款", text(fragment, R.id.button_entrust_buy));
        waitForMax(fragment);
        ((EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_amount)).setText("100");
        // This click only opens the confirmation dialog.
        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        // Counted after the first click but before confirming, since only the positive button
        // sends the order; the wait then needs any growth past this count.
        final int before = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TradeSocketStub.shared().ordersOf(ACCOUNT).size() > before;
            }
        });
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        // The newest order is the last in the list: for example, index 5 when six are held.
        JsonObject last = orders.get(orders.size() - 1);
        assertEquals("000001", last.get("zqdm").getAsString());
        // A sell to repay is stored with side "S" and with its quantity as the string "100" typed
        // above.
        assertEquals("S", last.get("mmlb").getAsString());
        assertEquals("100", last.get("wtsl").getAsString());
    }
}
