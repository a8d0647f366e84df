/*
 * Opens the HK quick-buy fragment with the stock arguments a quote page passes, then polls its
 * views until the loaded values appear. One test fills half of the most it may buy with the 1/2
 * button and confirms the buy. Another shows that the total follows the quantity field, and the
 * last feeds a stock code and a zero price the page refuses. Each test gets an HK session token
 * first; afterwards the activity is destroyed, the user logged out and the HK orders of StubServer
 * reset.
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
 * The HK quick buy panel over a quote, as a quote page adds it: the stand-in's stock, purchase
 * power and most it may buy; half of it is filled and the confirmed buy is placed there.
 */
@RunWith(RobolectricTestRunner.class)
public class HkThunderBuyFragmentTest {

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

    private View open(String code, String price) {
        HkThunderBuyFragment page = new HkThunderBuyFragment();
        Bundle args = new Bundle();
        args.putString("stock_code", code);
        args.putString("stock_name", "腾讯控股");
        args.putString("stock_market", "HK");
        args.putString("KEY_STOCK_LATEST_PRICE", price);
        page.setArguments(args);
        // The activity is built but not yet set up, so the AppCompat theme is applied before its
        // views exist; the support AlertDialog the page shows needs an AppCompat theme.
        controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the message text of the latest AlertDialog, or an empty string when there is none,
     * it is closed or it has no message view, so polls can compare it without null checks.
     */
    private static String message() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void buysHalfOfWhatThePurchasePowerBuys() throws Exception {
        final View root = open("00700", "350.200");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 100000.000 of purchase power at 350.200 buys about 285 shares; in whole lots of
                // 100 that is the 200 shown.
                return text(root, R.id.available_amount).equals("最大可买 200 股")
                        && text(root, R.id.purchase_power).equals("购买力 100000.000 港币");
            }
        });
        EditTextWithDel amount = (EditTextWithDel) root.findViewById(R.id.buy_sell_amount);
        assertEquals("每手100股", amount.getHint().toString());

        // Half of the 200 is 100 shares, and 100 × 350.200 gives the total 35020.00.
        root.findViewById(R.id.button_entrust_pay_1_2).performClick();
        assertEquals("100", amount.getRealText().toString());
        assertEquals("金额 35020.00", text(root, R.id.buy_sell_total));

        root.findViewById(R.id.button_entrust_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The purchase power falls by exactly the order's total: 100000.000 − 35020.00 =
                // 64980.000.
                return message().startsWith("委托已提交，合同号")
                        && text(root, R.id.purchase_power).equals("购买力 64980.000 港币");
            }
        });
        assertEquals("", amount.getRealText().toString());
    }

    @Test
    public void clearingTheQuantityClearsTheTotal() throws Exception {
        final View root = open("00700", "350.200");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.available_amount).equals("最大可买 200 股");
            }
        });
        EditTextWithDel amount = (EditTextWithDel) root.findViewById(R.id.buy_sell_amount);
        amount.setText("100");
        assertEquals("金额 35020.00", text(root, R.id.buy_sell_total));
        amount.setText("");
        // An empty quantity leaves the total blank rather than showing a zero amount.
        assertEquals("", text(root, R.id.buy_sell_total));
    }

    @Test
    public void refusesAStockNotTradedInHkdAndAZeroPrice() throws Exception {
        // Code 82822 with price 0 serves both checks: the stock is refused on loading, and a buy
        // with a quantity then stops at the zero-price notice.
        final View root = open("82822", "0");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return message().equals("暂不支持购买该股票");
            }
        });
        // Dismissed first, since message() reads only a showing dialog and the next assertion must
        // see the buy's own notice.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditTextWithDel) root.findViewById(R.id.buy_sell_amount)).setText("100");
        root.findViewById(R.id.button_entrust_buy).performClick();
        assertEquals(root.getContext().getString(R.string.trade_tips_price_zero), message());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
