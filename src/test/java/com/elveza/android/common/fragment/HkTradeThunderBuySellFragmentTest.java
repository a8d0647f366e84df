/*
 * Hosts the HK quick buy/sell fragment in a Robolectric activity and checks it against StubServer
 * with the A-share and HK accounts logged in. The int argument picks the side: the tests read "可买"
 * labels after open(0) and "可卖" labels after open(1). open() destroys any earlier activity and
 * builds a fresh one, so re-opening inside a test shows figures as they stand after an order.
 * Replies come on StubServer's threads, so tests poll with TradeStandIn.waitFor, and tearDown
 * resets the HK orders so the held money does not leak into later tests.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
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
 * The HK quick buy/sell panel over a quote, as a quote page adds it with the stock and its latest
 * price: it reads the stock, the most the account may buy or sell and its usable money from the
 * HK trade stand-in, and a confirmed buy is placed there.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradeThunderBuySellFragmentTest {

    /**
     * The activity holding the current fragment; open() and tearDown both destroy it when set.
     */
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

    /**
     * Opens stock 00700 at 350.200, the quote most tests use.
     */
    private View open(int tradeType) {
        return open(tradeType, "00700", "腾讯控股", "350.200");
    }

    private View open(int tradeType, String code, String name, String latestPrice) {
        HkTradeThunderBuySellFragment page = new HkTradeThunderBuySellFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_TRADE_TYPE", tradeType);
        args.putString("stock_code", code);
        args.putString("stock_name", name);
        args.putString("stock_market", "HK");
        args.putString("KEY_STOCK_LATEST_PRICE", latestPrice);
        // Limit-up and limit-down prices are passed empty.
        args.putString("KEY_STOCK_LIMIT_UP_PRICE", "");
        args.putString("KEY_STOCK_LIMIT_DOWN_PRICE", "");
        page.setArguments(args);
        // Destroying the previous activity first lets a test call open() twice without two live
        // fragments.
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns straight after the fragment is attached; callers wait for the account figures
        // themselves.
        return page.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This panel's dialog puts its text in R.id.trade_dialog_message; a missing or dismissed
        // dialog reads as "".
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.trade_dialog_message)).getText().toString();
    }

    @Test
    public void buysHalfOfWhatTheMoneyBuysAndPlacesTheOrder() throws Exception {
        final View root = open(0);
        // 100000.000 usable at 350.200 buys 285 shares: two lots of 100
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.available_amount).equals("可买200股")
                        && text(root, R.id.purchase_power).equals("可用资金100000.000");
            }
        });
        EditTextWithDel amount = (EditTextWithDel) root.findViewById(R.id.buy_sell_amount);
        assertEquals("每手100股", amount.getHint().toString());

        // Half of the 200 buyable shares is 100, one lot.
        root.findViewById(R.id.button_entrust_pay_1_2).performClick();
        assertEquals("100", amount.getRealText().toString());
        // The money label is updated from work posted to the main looper, so it is drained before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        // 100 × 350.200 = 35020.00.
        assertEquals("金额 35020.00", text(root, R.id.used_money));

        root.findViewById(R.id.button_entrust_buy).performClick();
        // trade_dialog_left is the button that confirms the order in this panel's dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.trade_dialog_left).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialogMessage().startsWith("委托已提交，合同号");
            }
        });
        // the order holds its money: 64980.000 is left, which buys one lot
        final View again = open(0);
        // Polls the new view, not the destroyed one, so the figures are the ones fetched after the
        // order.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(again, R.id.purchase_power).equals("可用资金64980.000")
                        && text(again, R.id.available_amount).equals("可买100股");
            }
        });
    }

    @Test
    public void refusesAnOrderWithoutAmountOrAboveTheSellableAmount() throws Exception {
        final View root = open(1);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.available_amount).equals("可卖200股");
            }
        });
        root.findViewById(R.id.button_entrust_buy).performClick();
        // With no amount the sell side shows its own empty-amount message.
        assertEquals(root.getContext().getString(R.string.trade_stocknum_sell_noempty_message), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditTextWithDel) root.findViewById(R.id.buy_sell_amount)).setText("200");
        root.findViewById(R.id.button_amount_plus).performClick();
        // The plus button refuses to pass the sellable maximum and says so instead of raising the
        // amount.
        assertEquals(root.getContext().getString(R.string.trade_stocknum_sell_exceed_max_message), dialogMessage());
        // The amount stays at 200 after the refused step.
        assertEquals("200", ((EditTextWithDel) root.findViewById(R.id.buy_sell_amount)).getRealText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void halfOfASingleSellableLotIsThatLot() throws Exception {
        // 400 shares held, sold in lots of 400: half of one lot rounds up to the lot
        final View root = open(1, "00005", "汇丰控股", "55.500");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.available_amount).equals("可卖400股");
            }
        });
        EditTextWithDel amount = (EditTextWithDel) root.findViewById(R.id.buy_sell_amount);
        assertEquals("每手400股", amount.getHint().toString());
        // Half of 400 is 200, not a whole lot of 400, so the panel fills the whole lot.
        root.findViewById(R.id.button_entrust_pay_1_2).performClick();
        assertEquals("400", amount.getRealText().toString());
    }

    @Test
    public void aWholeNumberPriceStepsInTheMarketsThreeDecimals() throws Exception {
        // The latest price is passed as "5", with no decimals.
        final View root = open(0, "00005", "汇丰控股", "5");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.purchase_power).equals("可用资金100000.000");
            }
        });
        root.findViewById(R.id.button_price_plus).performClick();
        // One step up from 5 gives 5.010: the price is raised and then shown with three decimals
        // even though the input had none.
        assertEquals("5.010", ((EditTextWithDel) root.findViewById(R.id.buy_sell_price)).getRealText().toString());
    }
}
