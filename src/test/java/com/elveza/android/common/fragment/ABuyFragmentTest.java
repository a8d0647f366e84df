/*
 * Logs an A-share account in before each test, then opens the buy form: it launches
 * TradeAEntryActivity with a trade link and builds the TradeFrameActivity that the entry starts.
 * The main looper is idled by hand, and loops poll every 50 ms under a deadline, because the
 * price, the most-buyable hint, orders and entrust rows appear only after the calls that cause
 * them. TradeSocketStub is shared across tests, so each test records the account's order count
 * first and hands it to keepOrders afterward. frameController is static so logOut can destroy
 * whatever frame the test built.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.trade.fragment.TradeTabDailyEntrustFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The A-share buy form, opened the app's way after a login at the trade socket stand-in: a
 * "dfcft://trade" link to the A-share entry goes on to the trade frame, whose buy tab loads the
 * link's stock; once a price is in, the form shows the most the account's funds buy at it (whole
 * lots of 100 of the stand-in's 25000.00 available), leaving the amount to the user. An amount
 * over that most is refused before any order; one within it, confirmed, is placed at the stand-in
 * and listed on the form's today's-entrusts tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ABuyFragmentTest {
    /**
     * The account that is logged in and whose orders are read from TradeSocketStub; every count
     * and order check uses it.
     */
    private static final String ACCOUNT = "540600012345";
    /**
     * The account's order count at login; tests compare against it rather than against zero, and
     * logOut passes it to keepOrders.
     */
    private int ordersBefore;
    /**
     * Set by the static openBuyForm and cleared in logOut.
     */
    private static org.robolectric.android.controller.ActivityController<TradeFrameActivity> frameController;

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
    }

    @After
    public void logOut() throws Exception {
        // Still null when a test failed before openBuyForm built the frame, so teardown then skips
        // it.
        if (frameController != null) {
            frameController.pause().stop().destroy();
            frameController = null;
        }
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void theBuyTabShowsTheMostTheFundsBuyAtThePrice() throws Exception {
        Fragment page = openBuyForm();
        EditTextWithDel price = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_price);
        long most = waitForMost(page);
        // The division floors to whole shares, and the long division then floors to lots of 100.
        // At 10.00: 25000.00 / 10.00 = 2500 shares, 2500 / 100 = 25 lots, so the hint must say
        // 2500. At 9.99 the floor is 2502 shares, which still gives 25 lots and 2500.
        long lots = new BigDecimal("25000.00").divide(new BigDecimal(price.getRealText().toString()), 0, BigDecimal.ROUND_DOWN)
                .longValue() / 100;
        assertEquals(lots * 100, most);
        // The buy-amount setting is "空" (none) by default: the amount is left to the user.
        EditTextWithDel amount = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_amount);
        assertEquals("", amount.getRealText().toString());
    }

    @Test
    public void anAmountOverTheMostIsRefusedAndOneWithinIsPlacedWhenConfirmed() throws Exception {
        Fragment page = openBuyForm();
        long most = waitForMost(page);
        EditTextWithDel price = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_price);
        EditTextWithDel amount = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_amount);

        // One lot above the most must be refused: after the click the order count is unchanged. A
        // dialog is expected and dismissed, so the next getLatestDialog call returns the
        // confirmation.
        amount.setText(String.valueOf(most + 100));
        page.getView().findViewById(R.id.button_buy_sell).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ordersBefore, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
        ShadowDialog.getLatestDialog().dismiss();

        // 100 shares, a single lot, is within the most whenever the hint allowed at least one lot;
        // the confirmation's positive button then places the order.
        amount.setText("100");
        page.getView().findViewById(R.id.button_buy_sell).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order reaches TradeSocketStub after the click, so the looper is idled and the count
        // polled for up to 15 seconds; on timeout, the size assertion below fails.
        long end = System.currentTimeMillis() + 15000;
        while (TradeSocketStub.shared().ordersOf(ACCOUNT).size() == ordersBefore && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        assertEquals(ordersBefore + 1, orders.size());
        // The newest order is last in the list; wtjg is compared with the price field through
        // compareTo, so 10.0 and 10.00 count as equal.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("600000", order.get("zqdm").getAsString());
        assertEquals("B", order.get("mmlb").getAsString());
        assertEquals("100", order.get("wtsl").getAsString());
        assertEquals(0, new BigDecimal(price.getRealText().toString()).compareTo(new BigDecimal(order.get("wtjg").getAsString())));

        // The form's third bottom tab, today's entrusts, lists the order.
        Fragment tabs = page.getChildFragmentManager().findFragmentByTag("TradeTabBottomFragment");
        ((TabLayoutView) tabs.getView().findViewById(R.id.tab_switcher)).setCurrentIndex(2);
        // Selecting tab index 2 puts the entrusts page into R.id.content after the looper runs, so
        // each pass looks it up again until its list has rows or 15 seconds pass. list stays null
        // if the page never appeared, and assertNotNull reports that.
        ListView list = null;
        end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Fragment entrusts = tabs.getChildFragmentManager().findFragmentById(R.id.content);
            if (entrusts instanceof TradeTabDailyEntrustFragment && entrusts.getView() != null) {
                list = (ListView) entrusts.getView().findViewById(R.id.trade_list_view);
                if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(list);
        // The list must show every order of the account, not just the new one, and the new order
        // must be its last row, matched by wtbh and by the stock name the link gave.
        assertEquals(orders.size(), list.getAdapter().getCount());
        DailyEntrust last = (DailyEntrust) list.getAdapter().getItem(orders.size() - 1);
        assertEquals(order.get("wtbh").getAsString(), last.mWtbh);
        assertEquals("浦发银行", last.mZqmc);
    }

    /** The entry, on a trade link for 600000 on the buy tab, then the frame it starts. */
    private static Fragment openBuyForm() {
        // The storage and phone permissions the trade pages ask for are given.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // The extras carry tab_position 0, market SH, code 600000 and a name; the data only has to
        // be a trade link, with from=test as its query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAEntryActivity.class);
        intent.setData(Uri.parse("dfcft://trade?from=test"));
        intent.putExtra("tab_position", 0);
        intent.putExtra("stock_market", "SH");
        intent.putExtra("stock_code", "600000");
        intent.putExtra("stock_name", "浦发银行");
        TradeAEntryActivity entry = Robolectric.buildActivity(TradeAEntryActivity.class, intent).setup().get();
        // Unlike nextStarted in the HK test, this takes the first started intent as it is, so the
        // entry must start the frame before anything else.
        Intent frameIntent = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(TradeFrameActivity.class.getName(), frameIntent.getComponent().getClassName());

        // Stored in the static field before any assertion on the page, so logOut destroys the
        // frame even when a later assertion fails.
        frameController = Robolectric.buildActivity(TradeFrameActivity.class, frameIntent).setup();
        TradeFrameActivity frame = frameController.get();
        TradeFrameFragment frameFragment = (TradeFrameFragment) frame.getSupportFragmentManager().findFragmentById(R.id.trade_container);
        // Idling lets pending fragment transactions run, so the frame fragment's child page is in
        // R.id.trade_frame_content before the lookup; tab_position 0 must have given ABuyFragment.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment page = frameFragment.getChildFragmentManager().findFragmentById(R.id.trade_frame_content);
        assertTrue(page instanceof ABuyFragment);
        return page;
    }

    /** Waits for the form's most-buyable hint (a price of 10.00 is typed if no quote fills one). */
    private static long waitForMost(Fragment page) throws InterruptedException {
        EditTextWithDel price = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_price);
        TextView hint = (TextView) page.getView().findViewById(R.id.buy_sell_hint);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // An empty price is filled with 10.00 on each pass, so a hint still appears if no
            // quote arrives; a price that a quote already filled is left as it is.
            if (TextUtils.isEmpty(price.getRealText())) {
                price.setText("10.00");
            }
            // matches requires the whole hint text to fit the pattern, with the digits captured as
            // the share count; a hint with any other text around it keeps the loop waiting.
            Matcher most = Pattern.compile("最多可买(\\d+)股").matcher(hint.getText());
            if (most.matches()) {
                return Long.parseLong(most.group(1));
            }
            Thread.sleep(50);
        }
        // This assertion fails every time it runs, reporting that 20 seconds passed without a
        // match; the return after it is never reached but lets the method end with a value.
        assertNotNull("no most-buyable hint", null);
        return -1;
    }
}
