/*
 * Robolectric test of LandTradeThunderSellFragment, opened through
 * LandTradeThunderBuyFragmentTest.show() after a login at TradeSocketStub. It waits for a sellable
 * quantity of 300, enters 400, confirms, and waits for a second dialog to show. That dialog's text
 * must contain the refusal message, and TradeSocketStub's order count must not change.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The A-share quick sell window: it shows the position's sellable quantity from the stand-in and a
 * sell above it is refused there with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LandTradeThunderSellFragmentTest {
    private static final String ACCOUNT = "540600012345";

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    /**
     * Flattens a view tree to text, joining children with '|'. A TextView returns its own text,
     * and any other view that is not a ViewGroup returns an empty string.
     */
    private static String allText(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(allText(((android.view.ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    @Test
    public void showsTheSellableAndRefusesASellAboveIt() throws Exception {
        final LandTradeThunderSellBuyBaseFragment fragment = LandTradeThunderBuyFragmentTest.show(
                new LandTradeThunderSellFragment(), "000001", "平安银行", "11.40");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LandTradeThunderBuyFragmentTest.text(fragment, R.id.available_amount).contains("可卖 300 股");
            }
        });
        // The order count before the sell attempt, compared again after the refusal to show that
        // no order was stored.
        int before = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        ((EditText) fragment.getView().findViewById(R.id.buy_sell_amount)).setText("400");
        fragment.getView().findViewById(R.id.button_entrust_buy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the latest dialog is a new, showing one rather than the confirmation just
        // clicked.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
                // confirm is effectively final, so the anonymous class may read it.
                return latest != confirm && latest != null && latest.isShowing();
            }
        });
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // the dialog shows the server's message in its own text view
        assertTrue(allText(result.getWindow().getDecorView()).contains("可卖数量不足"));
        assertEquals(before, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
    }
}
