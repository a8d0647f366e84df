/*
 * Robolectric tests of the HK Connect quick buy and sell pages, run against StubServer after
 * TradeStandIn points the trade hosts there and logs in. open() passes the quote in as arguments,
 * builds an activity whose AppCompat theme is set before setup, commits the page and idles the
 * main looper. Each test then polls with TradeStandIn.waitFor for the figures the server sends
 * back and reads dialog text by walking the latest dialog's view tree. tearDown destroys the
 * activity, logs out and resets the HK orders on StubServer, so each test starts from the same
 * holding.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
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
 * The HK Connect quick buy/sell panels as the thunder adapter's classes are opened over a quote:
 * the most the stand-in's account may buy, half of it ordered over the Shanghai channel; a sell
 * beyond the holding is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTTradeThunderBuyFragmentTest {

    /**
     * Kept so that tearDown can destroy the activity built in open(). It stays null if open()
     * never ran.
     */
    private ActivityController<FragmentActivity> controller;

    @Before
    public void logIn() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        // Gives the HK account manager's user a token before any page is opened.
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

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty string when no dialog is showing, so the polled contains() checks stay
     * false until one appears.
     */
    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /**
     * Appends each TextView's text followed by a newline, depth first. Only ViewGroups are
     * descended into.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private View open(GGTTradeThunderSellBuyBaseFragment page) {
        Bundle args = new Bundle();
        args.putString("stock_code", "00700");
        args.putString("stock_name", "腾讯控股");
        args.putString(GGTTradeThunderSellBuyBaseFragment.KEY_STOCK_LATEST_PRICE, "350.200");
        // Market type HG; the confirmation is expected to name the Shanghai Connect channel.
        args.putString(GGTTradeThunderSellBuyBaseFragment.KEY_MARKET_TYPE, "HG");
        page.setArguments(args);
        controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so that it applies when the activity creates its window.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs the work posted to the main looper so that the page's first queued updates are done
        // before the view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }

    @Test
    public void buysHalfOfTheMostOverTheShanghaiChannel() throws Exception {
        final View root = open(new GGTTradeThunderBuyFragment());

        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 200 shares can be bought, and the hint gives lots of 100.
                return text(root, R.id.available_amount).equals("可买 200 股");
            }
        });
        EditTextWithDel amount = (EditTextWithDel) root.findViewById(R.id.buy_sell_amount);
        assertEquals("每手100股", amount.getHint().toString());

        // Half of 200 is 100, one lot, and 100 × 350.200 gives the 35020.00 total.
        root.findViewById(R.id.button_entrust_pay_1_2).performClick();
        assertEquals("100", amount.getRealText().toString());
        assertEquals("买入金额 35020.00 元", text(root, R.id.buy_sell_total));

        root.findViewById(R.id.button_entrust_buy).performClick();
        assertTrue(dialogText(), dialogText().contains("委托通道：沪港通"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialogText().contains("委托已提交，合同号");
            }
        });
        // After the success dialog, the amount field is expected to be empty.
        assertEquals("", amount.getRealText().toString());
    }

    @Test
    public void refusesASellBeyondTheHolding() throws Exception {
        final View root = open(new GGTTradeThunderSellFragment());
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.available_amount).equals("可卖 200 股");
            }
        });
        ((EditTextWithDel) root.findViewById(R.id.buy_sell_amount)).setText("300");
        root.findViewById(R.id.button_entrust_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialogText().contains("可卖数量不足");
            }
        });
        // A refused sell leaves the entered amount in place, unlike the successful buy, which
        // clears it.
        assertEquals("300", ((EditTextWithDel) root.findViewById(R.id.buy_sell_amount)).getRealText().toString());
    }
}
