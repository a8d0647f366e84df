/*
 * Shows each credit quick panel in a bare FragmentActivity, with stock code, name and price passed
 * as arguments, after the login done in @Before at TradeSocketStub. Once a panel has filled in the
 * most it can trade and the funds, the tests check the quarter button, the total, the confirmation
 * text and the order stored in the stub. Others check the toast or dialog that stops an order. The
 * buy-repay test shows the debt hint dropping by 100 after a buy by opening a second panel of the
 * same stock. @After logs out and passes the count taken in @Before to keepOrders.
 */
package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The credit quick panels (financing buy, collateral buy, collateral sell) after a login at the
 * trade socket stand-in: each asks the most it can trade at the price (2003) and the funds (2001),
 * and a confirmed order (201) is placed there or refused with the stand-in's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreditThunderBuySellFragmentTest {
    /**
     * The login account and the account under which the stub's orders are counted and reset.
     */
    private static final String ACCOUNT = "540600012345";

    private int ordersBefore;

    /**
     * The count is taken before the login, so it covers only orders left by earlier tests.
     */
    @Before
    public void logIn() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
    }

    @After
    public void logOut() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        // the orders placed here hold funds and shares the other trade tests count on
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
    }

    /**
     * setArguments must run before the add, because the support library refuses arguments on a
     * fragment that is already active. The price travels as a string, such as 10.85.
     */
    private static CreditThunderBuySellBaseFragment show(CreditThunderBuySellBaseFragment fragment, String code, String name, String price) {
        Bundle args = new Bundle();
        args.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_CODE, code);
        args.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_NAME, name);
        args.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_PRICE, price);
        fragment.setArguments(args);
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // the panels' dialogs are AppCompat dialogs
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Reads a TextView's text by id from the panel's view.
     */
    private static String text(CreditThunderBuySellBaseFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Flattens a view tree into one string, each child's text followed by '|', so checks such as
     * 委托方式：融资买入 need no knowledge of the layout. A leaf that is not a TextView adds an empty
     * string.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(allText(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    /**
     * Waits until the most-quantity text contains the given part and the funds text is non-empty,
     * since they come from two requests (2003 and 2001) that can arrive in either order.
     */
    private static void waitForMax(final CreditThunderBuySellBaseFragment fragment, final String max) throws Exception {
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return text(fragment, R.id.available_amount).contains(max)
                        && text(fragment, R.id.available_assets).length() > 0;
            }
        });
    }

    /** The number in a text such as 最多可买2300股. */
    private static int number(String text) {
        // Every non-digit is removed, so 最多可买2300股 gives 2300. A text with no digit would throw
        // NumberFormatException.
        return Integer.parseInt(text.replaceAll("[^0-9]", ""));
    }

    @Test
    public void financingBuyFillsAQuarterAndPlacesTheOrder() throws Exception {
        final CreditThunderBuySellBaseFragment fragment = show(new CreditThunderBuyFinancingFragment(), "600000", "浦发银行", "10.85");
        assertEquals("融资买入", text(fragment, R.id.credit_thunder_title));
        waitForMax(fragment, "最多可买");
        // what the stand-in's RMB funds buy at 10.85 in lots of 100
        String funds = text(fragment, R.id.available_assets).replaceAll("[^0-9.]", "");
        int max = number(text(fragment, R.id.available_amount));
        // Dividing the funds by 1085, the price in fen, and rounding down counts whole 100-share
        // lots. For example, 25000.00 / 1085 = 23.04, which becomes 23 lots, or 2300 shares.
        assertEquals(new java.math.BigDecimal(funds).divide(new java.math.BigDecimal("1085"), 0, java.math.RoundingMode.DOWN).intValue() * 100, max);
        fragment.getView().findViewById(R.id.button_entrust_pay_1_4).performClick();
        // The quarter button fills max / 4 rounded down to whole lots: 2300 / 4 = 575, then 575 /
        // 100 * 100 = 500.
        final String quarter = String.valueOf(max / 4 / 100 * 100);
        assertEquals(quarter, ((EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_amount)).getRealText().toString());
        // The total is 金额 plus the quantity times 10.85 to two places, e.g. 500 × 10.85 = 5425.00.
        assertEquals("金额 " + new java.math.BigDecimal(quarter).multiply(new java.math.BigDecimal("10.85")).setScale(2).toPlainString(),
                text(fragment, R.id.buy_sell_total));

        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(allText(confirm.getWindow().getDecorView()).contains("委托方式：融资买入"));
        // Counted just before confirming, so the wait ends on the order this confirmation sends
        // and not on any earlier one.
        final int before = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TradeSocketStub.shared().ordersOf(ACCOUNT).size() > before;
            }
        });
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        // The new order is taken as the last one in the stub's list, with the quarter as its
        // quantity.
        JsonObject last = orders.get(orders.size() - 1);
        assertEquals("600000", last.get("zqdm").getAsString());
        assertEquals("B", last.get("mmlb").getAsString());
        assertEquals(quarter, last.get("wtsl").getAsString());
    }

    @Test
    public void guaranteeBuyWithoutAQuantityOrdersNothing() throws Exception {
        CreditThunderBuySellBaseFragment fragment = show(new CreditThunderBuyGuaranteeFragment(), "600000", "浦发银行", "10.85");
        assertEquals("担保品买入", text(fragment, R.id.credit_thunder_title));
        waitForMax(fragment, "最多可买");
        int before = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        // With the quantity empty, the click shows a toast straight away and the stub's order
        // count stays unchanged.
        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        assertEquals(fragment.getString(R.string.trade_stocknum_noempty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
    }

    @Test
    public void guaranteeSellShowsTheSellableAndRefusesASellAboveIt() throws Exception {
        final CreditThunderBuySellBaseFragment fragment = show(new CreditThunderSellGuaranteeFragment(), "000001", "平安银行", "11.40");
        // The sell panel is checked through its button's label, which names the sell mode.
        assertEquals("担保品卖出", text(fragment, R.id.button_entrust_buy));
        waitForMax(fragment, "最多可卖300股");
        int before = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        ((EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_amount)).setText("400");
        // 400 is 100 above the 300 sellable, yet the panel still opens the confirmation; the
        // refusal comes back from the stub.
        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(allText(confirm.getWindow().getDecorView()).contains("证券名称：平安银行"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog stays the confirmation until the reply arrives, so the wait is for a
        // different dialog that is showing.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
                return latest != confirm && latest != null && latest.isShowing();
            }
        });
        assertTrue(allText(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView()).contains("可卖数量不足"));
        assertEquals(before, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
    }

    @Test
    public void buyRepayShowsTheSharesStillOwedAndABuyLowersThem() throws Exception {
        final CreditThunderBuySellBaseFragment fragment = show(new CreditThunderBuyRepayFragment(), "000001", "平安银行", "11.40");
        assertEquals("买券还券", text(fragment, R.id.credit_thunder_title));
        // trade/credit_debts.txt: 200 shares of 000001 borrowed (less the buys of it placed here)
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The hint is empty or different until the debts reply arrives, so the wait is for
                // its 尚需还券 prefix.
                return text(fragment, R.id.credit_thunder_repay_hint).startsWith("尚需还券");
            }
        });
        final int owed = number(text(fragment, R.id.credit_thunder_repay_hint));
        // Must be above 100 so that the 100-share buy below still leaves shares owed and the hint
        // keeps its number.
        assertTrue(owed > 100 && owed <= 200);
        waitForMax(fragment, "最多可买");
        ((EditTextWithDel) fragment.getView().findViewById(R.id.buy_sell_amount)).setText("100");
        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        // Counted after the click but before confirming, because the order goes out only on the
        // positive button.
        final int before = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TradeSocketStub.shared().ordersOf(ACCOUNT).size() > before;
            }
        });
        // a new panel of the stock asks again: 100 fewer to return
        final CreditThunderBuySellBaseFragment again = show(new CreditThunderBuyRepayFragment(), "000001", "平安银行", "11.40");
        // The hint must read exactly owed − 100; with owed at 200 it becomes 尚需还券100股.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return text(again, R.id.credit_thunder_repay_hint).equals("尚需还券" + (owed - 100) + "股");
            }
        });
    }
}
