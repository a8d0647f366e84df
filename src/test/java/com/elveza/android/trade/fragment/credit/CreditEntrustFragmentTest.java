/*
 * Opens the credit entrust page inside TradeFrameActivity by passing its class name in the intent,
 * after a login at TradeSocketStub, and picks a stock through the search widget. A price given to
 * onBuySellValueChanged makes the page ask the stub for the most the funds buy, which waitForMost
 * reads back from the hint. The first test then orders one lot above that to get the refusal
 * toast, and 200 shares to get an order stored. Teardown destroys the activity, logs out and gives
 * keepOrders the count taken at the test's start. Every wait pumps the main looper between polls,
 * so posted work reaches the views.
 */
package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The credit entrust (buy) page (no file of the app opens it: opened here in the trade
 * frame by its fragment class name). A price picked asks the trade socket stand-in how much the
 * account's funds buy at it; the confirmed order is placed with the stand-in, which answers with
 * its contract number, or refuses an order beyond the funds.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditEntrustFragmentTest {
    /**
     * Every test logs in with this account number and reads the stub's orders under it.
     */
    private static final String ACCOUNT = "540600012345";
    /**
     * Kept in a field so teardown can pause, stop and destroy the activity. It stays null if a
     * test fails before building it, which the null check covers.
     */
    private ActivityController<TradeFrameActivity> frame;
    private int ordersBefore;

    /**
     * The activity is torn down before the logout, so the page is gone while the session ends. The
     * order count is then handed to keepOrders.
     */
    @After
    public void tearDown() throws Exception {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
    }

    @Test
    public void aPickedPriceShowsTheMostThatFundsBuyAndTheOrderIsPlaced() throws Exception {
        // Taken before the login and before any order, so the later index ordersBefore points at
        // this test's first order.
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        // TradeFrameActivity places the fragment named under this key into trade_container, which
        // is where the next lines look for it.
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, CreditEntrustFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        CreditEntrustFragment page = (CreditEntrustFragment) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);
        EditTextStockQueryNew.SearchItem stock = new EditTextStockQueryNew.SearchItem();
        stock.code = "600000";
        stock.name = "浦发银行";
        stock.market = "SH";
        ((EditTextStockQueryNew) page.getView().findViewById(R.id.edit)).handleItemClick(stock);

        // 25000.00 usable (trade/funds.txt; less what buys placed by other tests hold) at 10.00 a
        // share: at most 2500 shares, in whole lots
        page.onBuySellValueChanged("10.00");
        TextView hint = (TextView) page.getView().findViewById(R.id.buy_sell_hint);
        int most = waitForMost(hint);
        // Other tests' buys can lower the figure below 2500, but it must still be a positive
        // number of whole 100-share lots. The message carries the number if the check fails.
        assertTrue(String.valueOf(most), most > 0 && most <= 2500 && most % 100 == 0);
        // Setting the price through the callback also writes it into the price field.
        assertEquals("10.00", ((EditTextWithDel) page.getView().findViewById(R.id.buy_sell_price)).getText().toString());

        ((EditTextWithDel) page.getView().findViewById(R.id.buy_sell_amount)).setText(String.valueOf(most + 100));
        // One lot more than the hint allows must be refused with the insufficient funds toast.
        // Because the later count check expects exactly one new order, the refused order must not
        // be stored.
        page.getView().findViewById(R.id.button_buy_sell).performClick();
        confirm();
        waitForToast("可用资金不足");

        ((EditTextWithDel) page.getView().findViewById(R.id.buy_sell_amount)).setText("200");
        // A second order of 200 shares from the same page is accepted and becomes the only new
        // order, at index ordersBefore.
        page.getView().findViewById(R.id.button_buy_sell).performClick();
        confirm();
        waitForToast("委托已提交");
        assertEquals(ordersBefore + 1, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
        assertEquals("600000", TradeSocketStub.shared().ordersOf(ACCOUNT).get(ordersBefore).get("zqdm").getAsString());
    }

    @Test
    public void afterAResetAPickedPriceShowsTheMostAgain() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, CreditEntrustFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        CreditEntrustFragment page = (CreditEntrustFragment) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);
        // The clear button resets the page before a stock is picked. The test then checks that a
        // price set after the reset still brings the hint back and leaves it visible.
        page.getView().findViewById(R.id.button_clear).performClick();

        EditTextStockQueryNew.SearchItem stock = new EditTextStockQueryNew.SearchItem();
        stock.code = "600000";
        stock.name = "浦发银行";
        stock.market = "SH";
        ((EditTextStockQueryNew) page.getView().findViewById(R.id.edit)).handleItemClick(stock);
        page.onBuySellValueChanged("10.00");
        TextView hint = (TextView) page.getView().findViewById(R.id.buy_sell_hint);
        waitForMost(hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    /**
     * Runs the main looper's queue so the dialog opened by the click is showing, then presses its
     * positive button. The test fails if the latest dialog is not showing.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper and sleeping 50 ms each round, until the
     * text reads 最多可买, digits, 股. On timeout the assert reports the last text. Every non-digit is
     * stripped to get the number, so 最多可买2500股 gives 2500.
     */
    private static int waitForMost(TextView view) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!view.getText().toString().matches("最多可买\\d+股") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String text = view.getText().toString();
        assertTrue(text, text.matches("最多可买\\d+股"));
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    /**
     * Only the latest toast is checked, and an earlier one that matches ends the wait at once.
     * Texts waited for in turn must therefore differ, as 可用资金不足 and 委托已提交 do. On timeout it throws
     * with the last toast seen.
     */
    private static void waitForToast(String start) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String shown = ShadowToast.getTextOfLatestToast();
            if (shown != null && shown.startsWith(start)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no toast " + start + ", last: " + ShadowToast.getTextOfLatestToast());
    }
}
