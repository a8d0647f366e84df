/*
 * Robolectric test of LandTradeThunderBuyFragment against TradeSocketStub, run after
 * TradeStandInLogin logs the account in. show() and text() are package-level helpers that
 * CancelOrderFragmentTest and LandTradeThunderSellFragmentTest also call. show() passes the code,
 * the name, an SH market and the latest, limit-up and limit-down prices as arguments, then
 * attaches the page with commitNow and returns it. The test fills half of the buyable amount,
 * confirms the order, and checks that the available funds fall by its cost and that
 * TradeSocketStub stores the order.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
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
 * The A-share quick buy window after a login at the trade socket stand-in: it asks how much the
 * account's funds buy at the quote's price (2003) and the funds (2001), fills half of it, and the
 * confirmed order (201) is placed there and holds its funds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LandTradeThunderBuyFragmentTest {
    private static final String ACCOUNT = "540600012345";

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
    }

    @After
    public void logOut() {
        // Logs every function out so that the next test's login starts from no session.
        UserInfo.getInstance().loginOutAllFunc();
    }

    /**
     * The limit prices are fixed whatever price is passed, which is why the limit_up text is
     * checked against 11.94.
     */
    static LandTradeThunderSellBuyBaseFragment show(LandTradeThunderSellBuyBaseFragment fragment, String code, String name, String price) {
        Bundle args = new Bundle();
        args.putString("stock_code", code);
        args.putString("stock_name", name);
        args.putString("stock_market", "SH");
        args.putString(LandTradeThunderSellBuyBaseFragment.KEY_STOCK_LATEST_PRICE, price);
        args.putString(LandTradeThunderSellBuyBaseFragment.KEY_STOCK_LIMIT_UP_PRICE, "11.94");
        args.putString(LandTradeThunderSellBuyBaseFragment.KEY_STOCK_LIMIT_DOWN_PRICE, "9.77");
        fragment.setArguments(args);
        // Each call makes a fresh activity, and the page is added synchronously so its view exists
        // when the method returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Reads a TextView of the page by id; the cast throws if the id names another kind of view.
     */
    static String text(LandTradeThunderSellBuyBaseFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void buysHalfOfWhatTheFundsPayAndTheOrderHoldsTheFunds() throws Exception {
        final LandTradeThunderSellBuyBaseFragment fragment = show(new LandTradeThunderBuyFragment(), "600000", "浦发银行", "10.85");
        // 25000.00 available: 2300 shares at 10.85 in lots of 100
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(fragment, R.id.available_amount).contains("2300")
                        && text(fragment, R.id.available_assets).contains("25000.00");
            }
        });
        assertEquals("涨停 11.94", text(fragment, R.id.limit_up));
        // Half of 2300 is 1150, which rounds down to whole lots of 100 as 1100, and 1100 × 10.85 =
        // 11935.00.
        fragment.getView().findViewById(R.id.button_entrust_pay_1_2).performClick();
        EditTextWithDel amount = (EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_amount);
        assertEquals("1100", amount.getRealText().toString());
        assertEquals("买入金额 11935.00 元", text(fragment, R.id.buy_sell_total));

        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 25000.00 − 11935.00 = 13065.00. Because the funds shown fall by exactly the order's
        // value, waiting for this figure waits for the order to be accepted.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(fragment, R.id.available_assets).contains("13065.00");
            }
        });
        // The newest order in TradeSocketStub is last in its list and must match the code, side B
        // and amount 1100.
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        JsonObject last = orders.get(orders.size() - 1);
        assertEquals("600000", last.get("zqdm").getAsString());
        assertEquals("B", last.get("mmlb").getAsString());
        assertEquals("1100", last.get("wtsl").getAsString());
        // The amount field is emptied once the order succeeds.
        assertEquals("", ((EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_amount)).getRealText().toString());
    }
}
