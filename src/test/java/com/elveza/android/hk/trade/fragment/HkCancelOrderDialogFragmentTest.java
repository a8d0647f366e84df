/*
 * Builds the change-order dialog for an entrust while an HK account is current, shows it in a bare
 * FragmentActivity and reads its views through the shown Dialog. The test checks the header and
 * the prefilled price, then presses OK twice. The first press has the price cleared and expects a
 * toast and no listener call. The second has a new price and expects one call carrying that price
 * with the untouched amount, and the dialog closed.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The change-order dialog shows the entrust's stock and its price and amount; it refuses an empty
 * price, and a confirmed change hands the new price and amount on and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HkCancelOrderDialogFragmentTest {

    @After
    public void tearDown() {
        // HkTradeAccountManager is a process-wide singleton, so logging every account out after
        // each test keeps this test's user from being current in the next one.
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    @Test
    public void changesTheOrderOnlyWithAPrice() {
        // Registers a user with a session token and makes its fund id current before the dialog is
        // created.
        HkUser user = new HkUser();
        user.setUserId("88001234");
        user.setmToken("hk-session-88001234");
        HkTradeAccountManager.getInstance().addUser(user);
        HkTradeAccountManager.getInstance().setCurrentFundId("88001234");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HkCancelOrderDialogFragment dialog = HkCancelOrderDialogFragment.newInstance("00700", "腾讯控股", "增强限价盘",
                "340.000", "100", "买入", "HK");
        // Each onConfirm call is kept as "price/amount", so one list checks both how many times
        // the listener ran and what it received.
        final List<String> confirmed = new ArrayList<>();
        dialog.setListener(new HkCancelOrderDialogFragment.OnOrderConfirmListener() {
            @Override
            public void onConfirm(String price, String amount) {
                confirmed.add(price + "/" + amount);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "change");
        // Runs the pending show transaction on the main looper so the dialog and its views exist
        // before getDialog and findViewById are used.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();

        assertEquals(activity.getString(R.string.hk_change_order_stock_code, "00700"),
                ((TextView) shown.findViewById(R.id.text1)).getText().toString());
        EditText price = (EditText) shown.findViewById(R.id.buy_sell_price);
        assertEquals("340.000", price.getText().toString());

        price.setText("");
        shown.findViewById(R.id.CustomDlgButtonOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmed.isEmpty());

        // With price 338.000 and the amount left at the prefilled 100, the single recorded call
        // must read "338.000/100".
        price.setText("338.000");
        shown.findViewById(R.id.CustomDlgButtonOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.size());
        assertEquals("338.000/100", confirmed.get(0));
        assertFalse(shown.isShowing());
    }
}
