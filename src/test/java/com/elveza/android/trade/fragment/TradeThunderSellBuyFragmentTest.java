/*
 * Drives the quick sell/buy panel that the trade module's TradeService hands out, checking
 * quantity and amount calculation, order placement at TradeSocketStub, refusal of an oversized
 * sell, the path with no account and price stepping. Each test builds a fresh FragmentActivity and
 * attaches the panel through panel(), which fills the arguments the panel reads: trade type, code,
 * name, market, latest price and limit prices. Tests that log in record the stub's order count in
 * ordersBefore. Teardown passes that count to keepOrders only when it was set, then logs out.
 * Replies from the stub are awaited with TradeStandIn.waitFor, while purely local UI steps just
 * idle the main looper.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.stock.CloseablePanel;
import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The A-share quick sell/buy panel as the trade module hands it out (its TradeService's
 * getLoginActivityClass), over the trade socket stand-in; without an account its login button
 * routes to the trade module's "login" page.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeThunderSellBuyFragmentTest {
    private static final String ACCOUNT = "540600012345";
    /**
     * -1 marks a test that never read the order count, such as the one with no account, so restore
     * skips keepOrders for it.
     */
    private int ordersBefore = -1;

    @After
    public void restore() throws Exception {
        if (ordersBefore >= 0) {
            TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    /**
     * The default latest price is 10.85, the figure the sell amount assertion multiplies by.
     */
    private static Fragment panel(FragmentActivity activity, int tradeType) throws Exception {
        return panel(activity, tradeType, "10.85");
    }

    private static Fragment panel(FragmentActivity activity, int tradeType, String latestPrice) throws Exception {
        TradeService service = ModuleFacade.getService(TradeService.class);
        // The class returned by getLoginActivityClass is instantiated through its no-argument
        // constructor; the no-account test checks that it is exactly TradeThunderSellBuyFragment.
        Fragment fragment = (Fragment) service.getLoginActivityClass().newInstance();
        Bundle args = new Bundle();
        args.putInt(TradeThunderSellBuyFragment.KEY_TRADE_TYPE, tradeType);
        args.putString("stock_code", "600000");
        args.putString("stock_name", "浦发银行");
        args.putString("stock_market", "SH");
        // Prices are passed as strings; the stepping test passes "100" to give a latest price with
        // no decimals.
        args.putString(TradeThunderSellBuyFragment.KEY_STOCK_LATEST_PRICE, latestPrice);
        args.putString(TradeThunderSellBuyFragment.KEY_STOCK_LIMIT_UP_PRICE, "11.94");
        args.putString(TradeThunderSellBuyFragment.KEY_STOCK_LIMIT_DOWN_PRICE, "9.77");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so callers can use getView as soon as
        // this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Casts to TextView, so an id that names another kind of view throws ClassCastException.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Unlike hasText in the cancel test, this needs the whole text to be equal, not just to
     * contain the string; the search is depth first.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sellsHalfOfTheSellableSharesAndClosesOnCancel() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = panel(activity, TradeThunderSellBuyFragment.TRADE_TYPE_SELL);
        // 1000 shares of 600000, less what sell orders placed at the stand-in hold
        int held = 0;
        // Sums the "wtsl" of sell orders for 600000 that are already in the stub's list for this
        // account; for example, one earlier sell of 300 still listed gives a sellable count of
        // 700.
        for (JsonObject o : TradeSocketStub.shared().ordersOf(ACCOUNT)) {
            // Buy orders ("mmlb" other than "S") and orders for other codes do not reduce the
            // sellable count.
            if ("600000".equals(o.get("zqdm").getAsString()) && "S".equals(o.get("mmlb").getAsString())) {
                held += Integer.parseInt(o.get("wtsl").getAsString());
            }
        }
        final int sellable = 1000 - held;
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the sellable line and the funds line, so both queries have
                // answered before the half button is used.
                return text(fragment, R.id.available_amount).equals("可卖 " + sellable + " 股")
                        && text(fragment, R.id.available_assets).startsWith("可用资金 ");
            }
        });
        fragment.getView().findViewById(R.id.button_entrust_pay_1_2).performClick();
        // Half rounded down to a whole lot of 100 by integer division: 1000 gives 500, while 700
        // gives 350 and then 300.
        final String half = String.valueOf(sellable / 2 / 100 * 100);
        assertEquals(half, ((EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_amount)).getRealText().toString());
        // Expected amount is price times quantity at two decimals, for example 10.85 × 500 =
        // 5425.00.
        assertEquals("卖出金额 " + new java.math.BigDecimal("10.85").multiply(new java.math.BigDecimal(half)).setScale(2) + " 元",
                text(fragment, R.id.buy_sell_total));

        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Any growth of the list ends the wait; the last element is then taken as the
                // order just placed.
                return TradeSocketStub.shared().ordersOf(ACCOUNT).size() > ordersBefore;
            }
        });
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("600000", order.get("zqdm").getAsString());
        assertEquals("SH", order.get("market").getAsString());
        assertEquals("S", order.get("mmlb").getAsString());
        assertEquals(half, order.get("wtsl").getAsString());

        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards, which a plain local variable could not do.
        final boolean[] closed = {false};
        ((CloseablePanel) fragment).setOnCloseListener(new CloseablePanel.OnCloseListener() {
            public void onClose() {
                closed[0] = true;
            }
        });
        fragment.getView().findViewById(R.id.button_entrust_cancel).performClick();
        // Checked straight after the click with no wait, so the close listener must be called
        // synchronously by the cancel button.
        assertTrue(closed[0]);
    }

    @Test
    public void aSellAboveTheSellableIsRefusedWithTheServersMessage() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment fragment = panel(activity, TradeThunderSellBuyFragment.TRADE_TYPE_SELL);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(fragment, R.id.available_amount).startsWith("可卖 ");
            }
        });
        ((EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_amount)).setText("100000");
        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                // The refusal must come in a new dialog, so the confirm dialog is excluded even if
                // it is still showing.
                return dialog != confirm && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "可卖数量不足");
            }
        });
        // A refused sell leaves the stub's order count unchanged.
        assertEquals(ordersBefore, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
    }

    @Test
    public void withoutAnAccountTheLoginButtonRoutesToTheTradeLogin() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = panel(activity, TradeThunderSellBuyFragment.TRADE_TYPE_BUY);
        // Idles so that UI work posted during creation runs before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.title_no_account).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.layout_assets).getVisibility());

        // With no account, the entrust button starts an activity instead of submitting; the Intent
        // is read back from the activity's shadow.
        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TradeAEntryActivity.class.getName(), started.getComponent().getClassName());
        // The default of false means the assertion fails if the extra is missing.
        assertTrue(started.getBooleanExtra("isFromTradeAccount", false));
        // assertSame rejects a subclass; the service must hand out this exact class.
        assertSame(TradeThunderSellBuyFragment.class, fragment.getClass());
    }

    @Test
    public void aWholeLatestPriceStepsByTheStockPriceStep() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = panel(activity, TradeThunderSellBuyFragment.TRADE_TYPE_BUY, "100");
        shadowOf(Looper.getMainLooper()).idle();
        EditTextWithDel price = (EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_price);
        assertEquals("100", price.getRealText().toString());

        // One step up from 100 gives 100.01, so the step is 0.01 even though the latest price has
        // no decimals.
        fragment.getView().findViewById(R.id.button_price_plus).performClick();
        assertEquals("100.01", price.getRealText().toString());
    }
}
