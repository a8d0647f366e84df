/*
 * Logs in a second account, opens TradeHandOfficeFragment in the trade frame by class name and
 * waits until the bank card number shows. It then checks the account number, the bank name, the
 * card number masked down to its last four digits, and that the locked-account layout is hidden.
 * After the test the frame is destroyed and every account is logged out.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The business hall (办理业务; no file of the app opens it: opened here in the trade frame
 * by its fragment class name) shows the signed-in account and its bank of the trade socket
 * stand-in (405) with the card number hidden but for its last four digits.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHandOfficeFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void showsTheAccountAndItsBankCard() throws Exception {
        // Uses the account whose bank details the checks below expect, not the one the other tests
        // log in.
        TradeStandInLogin.logIn("540600067890", "246801");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, TradeHandOfficeFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof TradeHandOfficeFragment);
        final View root = page.getView();
        // Waits until the card number text is non-empty; the other fields are read after this
        // without a wait of their own.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, R.id.text_trade_hand_office_bank_num).length() > 0;
            }
        });
        assertEquals("540600067890", text(root, R.id.text_trade_hand_office_account));
        assertEquals("招商银行", text(root, R.id.text_trade_hand_office_bank_name));
        // Four asterisks and then the card's last four digits, so a card ending in 7788 shows as
        // ****7788.
        assertEquals("****7788", text(root, R.id.text_trade_hand_office_bank_num));
        // GONE rather than INVISIBLE, so the locked notice takes no space for this account.
        assertEquals(View.GONE, root.findViewById(R.id.layout_trade_hand_office_account_locked).getVisibility());
    }

    /**
     * Casts to TextView, so an id of any other kind of view fails with a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
