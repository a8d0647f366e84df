/*
 * Each test logs ACCOUNT in, opens the sell form through TradeAEntryActivity and the
 * TradeFrameActivity it starts, and then polls the main looper for answers from TradeSocketStub.
 * ordersBefore holds the account's order count at login, so logOut() can trim the stub's orders
 * back to it and a placed sell does not shift the next test's counts. waitForMost() must run
 * before any amount is typed, because the first quote clears the amount field. messageAfter()
 * reads the answer dialog that follows a confirm dialog.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.service.trade.bean.DailyEntrustC;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The A-share sell form, opened the app's way after a login at the trade socket stand-in: a
 * "dfcft://trade" link on the sell tab (tab_position 1, as the stock page's sell shortcut asks)
 * goes on to the trade frame, whose sell tab loads the link's stock and shows the most the
 * account may sell of it (the stand-in's available 1000 shares of 600000). An amount over it is
 * refused by the stand-in; one within it, confirmed, is placed there as a sell order.
 */
@RunWith(RobolectricTestRunner.class)
public class SellFragmentTest {
    private static final String ACCOUNT = "540600012345";
    /**
     * Order count of ACCOUNT in the stub, taken right after login; the tests compare against it,
     * and logOut() passes it to keepOrders.
     */
    private int ordersBefore;
    /**
     * Set by openSellForm(); it stays null when a test fails before the form opens, which logOut()
     * checks before destroying.
     */
    private ActivityController<TradeFrameActivity> frameController;

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
    }

    @After
    public void logOut() throws Exception {
        if (frameController != null) {
            frameController.pause().stop().destroy();
        }
        // Runs even when a test fails, so an order placed by one test never raises the count that
        // the next test starts from.
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void theSellTabShowsTheSellableSharesAndPlacesAConfirmedSell() throws Exception {
        SellFragment page = openSellForm();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trade_sale_button),
                ((Button) page.getView().findViewById(R.id.button_buy_sell)).getText().toString());
        // The 1000 is parsed from the form's hint text by waitForMost, not read from a field of
        // the page.
        assertEquals(1000, waitForMost(page));

        EditTextWithDel price = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_price);
        EditTextWithDel amount = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_amount);
        amount.setText("300");
        // Captures the price the form holds at confirm time, whether it came from the quote or was
        // typed by waitForMost; it is compared with the stub's stored wtjg below.
        String typedPrice = price.getRealText().toString();
        page.getView().findViewById(R.id.button_buy_sell).performClick();
        // The click only posts the confirm dialog; idling lets it show, so getLatestDialog()
        // returns it rather than an older dialog.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView message = (TextView) confirm.findViewById(R.id.trade_dialog_message);
        assertTrue(message.getText().toString().contains("证券代码：600000"));
        assertTrue(message.getText().toString().contains("卖出数量：300"));
        // The order is sent only after this confirm click, not when the sell button is pressed.
        confirm.findViewById(R.id.trade_dialog_right).performClick();

        // The stand-in's answer, with the order's number, is shown and the form is cleared.
        String answer = messageAfter(confirm);
        List<JsonObject> orders = TradeSocketStub.shared().ordersOf(ACCOUNT);
        assertEquals(ordersBefore + 1, orders.size());
        // The new order is taken as the last entry the stub keeps for the account.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("600000", order.get("zqdm").getAsString());
        assertEquals("S", order.get("mmlb").getAsString());
        assertEquals("300", order.get("wtsl").getAsString());
        // Compared as BigDecimal so that a difference in scale, such as 10.0 against 10.00, still
        // counts as equal.
        assertEquals(0, new BigDecimal(typedPrice).compareTo(new BigDecimal(order.get("wtjg").getAsString())));
        assertEquals("委托已提交，合同号：" + order.get("wtbh").getAsString(), answer);
        // An empty amount shows the form was cleared once the answer came back.
        assertEquals("", amount.getRealText().toString());
    }

    @Test
    public void aSellOverTheSellableSharesIsRefusedWithTheStandInsMessage() throws Exception {
        SellFragment page = openSellForm();
        waitForMost(page);
        ((EditTextWithDel) page.getView().findViewById(R.id.buy_sell_amount)).setText("1100");
        page.getView().findViewById(R.id.button_buy_sell).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog still comes up for 1100 shares; the refusal arrives afterwards as the
        // stub's answer.
        confirm.findViewById(R.id.trade_dialog_right).performClick();
        assertEquals("可卖数量不足", messageAfter(confirm));
        // The refused sell leaves the stub's order list at the size it had at login.
        assertEquals(ordersBefore, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
    }

    @Test
    public void thePortionButtonsFillLotsOfTheSellableAndPlusStopsAtIt() throws Exception {
        SellFragment page = openSellForm();
        waitForMost(page);
        EditTextWithDel amount = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_amount);
        // A third of 1000 in whole lots of 100; all of it, as it is (a sell may end on an odd lot).
        page.getView().findViewById(R.id.button_entrust_pay_1_3).performClick();
        assertEquals("300", amount.getText().toString());
        page.getView().findViewById(R.id.button_entrust_pay_all).performClick();
        assertEquals("1000", amount.getText().toString());
        // With the amount already at the maximum of 1000, plus keeps it there and shows a warning
        // dialog instead.
        page.getView().findViewById(R.id.button_amount_plus).performClick();
        // The warning dialog is posted, so the looper is idled before it is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1000", amount.getText().toString());
        TextView warning = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.trade_dialog_message);
        assertEquals("卖出数量不允许超过最大可卖数量！", warning.getText().toString());
    }

    @Test
    public void anEntrustGivenToChangeOpensTheFormToChangeIt() throws Exception {
        openSellForm();
        DailyEntrustC entrust = new DailyEntrustC();
        entrust.mWtbh = "1001";
        entrust.mZqdm = "600000";
        entrust.mWtsl = "300";
        entrust.mCjsl = "0";
        Bundle data = new Bundle();
        data.putInt("tab_position", 1);
        data.putString("stock_market", "SH");
        data.putString("stock_code", "600000");
        data.putString("stock_name", "浦发银行");
        // style_modify_entrust, together with its entrust data, switches the sell tab into modify
        // mode, which the button text checked below shows.
        data.putBoolean("style_modify_entrust", true);
        data.putSerializable("style_modify_entrust_data", entrust);
        // Reuses the frame already opened by openSellForm rather than starting a new activity.
        frameController.get().showTradeTab(data);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The frame fragment sits in trade_container, and the tab page sits in that fragment's
        // child manager under trade_frame_content.
        Fragment frame = frameController.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        Fragment page = frame.getChildFragmentManager().findFragmentById(R.id.trade_frame_content);
        assertTrue(page instanceof SellFragment);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trade_modify_entrust_button),
                ((Button) page.getView().findViewById(R.id.button_buy_sell)).getText().toString());
    }

    /** The entry, on a trade link for 600000 on the sell tab, then the frame it starts. */
    private SellFragment openSellForm() {
        // Granted before the entry activity is set up, so that it finds both permissions already
        // held when it starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAEntryActivity.class);
        intent.setData(Uri.parse("dfcft://trade?from=test"));
        intent.putExtra("tab_position", 1);
        intent.putExtra("stock_market", "SH");
        intent.putExtra("stock_code", "600000");
        intent.putExtra("stock_name", "浦发银行");
        TradeAEntryActivity entry = Robolectric.buildActivity(TradeAEntryActivity.class, intent).setup().get();
        // Robolectric does not start the next activity by itself; the intent the entry asked to
        // start is taken from its shadow and built by hand below.
        Intent frameIntent = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(TradeFrameActivity.class.getName(), frameIntent.getComponent().getClassName());

        frameController = Robolectric.buildActivity(TradeFrameActivity.class, frameIntent).setup();
        TradeFrameFragment frameFragment = (TradeFrameFragment) frameController.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);
        // The tab page is added to the child manager only after pending work runs, so the looper
        // is idled before the page is searched for.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment page = frameFragment.getChildFragmentManager().findFragmentById(R.id.trade_frame_content);
        assertTrue(page instanceof SellFragment);
        return (SellFragment) page;
    }

    /**
     * Waits for the stock's first quote, which fills the form once and clears its amount, then for
     * the form's most-sellable hint (a price of 10.00 is typed if the quote fills none).
     */
    private static long waitForMost(Fragment page) throws Exception {
        // autoFillPrice is private to SellFragment and is read by reflection; this loop treats it
        // as true until the first quote has filled the form.
        java.lang.reflect.Field autoFill = SellFragment.class.getDeclaredField("autoFillPrice");
        autoFill.setAccessible(true);
        long quoteEnd = System.currentTimeMillis() + 20000;
        // Gives up after 20 s and goes on to the hint loop anyway.
        while (autoFill.getBoolean(page) && System.currentTimeMillis() < quoteEnd) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        EditTextWithDel price = (EditTextWithDel) page.getView().findViewById(R.id.buy_sell_price);
        TextView hint = (TextView) page.getView().findViewById(R.id.buy_sell_hint);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Checked on every pass, not just once, so an empty price is typed again whenever it
            // is found empty.
            if (TextUtils.isEmpty(price.getRealText())) {
                price.setText("10.00");
            }
            // matches() needs the whole hint to be this text, so 最多可卖1000股 yields 1000, while a
            // hint with other words around it never matches.
            Matcher most = Pattern.compile("最多可卖(\\d+)股").matcher(hint.getText());
            if (most.matches()) {
                return Long.parseLong(most.group(1));
            }
            Thread.sleep(50);
        }
        // assertNotNull on null always fails with this message, ending the test on a timeout; the
        // return below is never reached.
        assertNotNull("no most-sellable hint", null);
        return -1;
    }

    /** The message of the first dialog shown after the given one (the stand-in's answer). */
    private static String messageAfter(Dialog shown) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Stops when a newer dialog becomes the latest or after 15 s; on a timeout the given
        // dialog's own message is returned, so the caller's equality check fails instead of
        // hanging.
        while (ShadowDialog.getLatestDialog() == shown && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.trade_dialog_message)).getText().toString();
    }
}
