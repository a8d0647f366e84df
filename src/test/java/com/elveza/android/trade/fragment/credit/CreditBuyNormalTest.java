/*
 * Drives the collateral buy page in a bare FragmentActivity against TradeSocketStub, after a login
 * through TradeStandInLogin. Each test first records how many orders the account already holds in
 * the stub, then logs in, shows the page and picks a stock through the search widget. The teardown
 * logs out and passes that count to keepOrders, so every test must set ordersBefore before it
 * places anything. The three tests cover a confirmed order, the buyable-most hint after a price is
 * set, and which of two quotes fills the price field.
 */
package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The credit account's plain buy page (担保品买入), which no file opens, hosted in a plain activity:
 * its confirmed order reaches the trade socket stand-in (201), and a price asks the stand-in how
 * many shares it buys (2003).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreditBuyNormalTest {
    /**
     * The one login all tests use; the stub's order list is read and reset under this same account
     * number.
     */
    private static final String ACCOUNT = "540600012345";
    private int ordersBefore;

    /**
     * Logout runs first so the next test starts with no session; keepOrders then gets the count
     * recorded before this test placed any order.
     */
    @After
    public void logOut() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
    }

    /**
     * Builds and sets up a bare FragmentActivity and adds a fresh page to its content view. The
     * theme is set on the unbuilt activity before setup because the page's confirmation is an
     * AppCompat AlertDialog, which needs an AppCompat theme. commitNow makes the add synchronous,
     * so getView() is non-null once this returns.
     */
    private static CreditBuyNormalFragment show() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        CreditBuyNormalFragment page = new CreditBuyNormalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Simulates a tap on a search result instead of running a search. The market is always SZ
     * here, which matches the 000001 stock every test picks.
     */
    private static void choose(CreditBuyNormalFragment page, String code, String name) {
        EditTextStockQueryNew.SearchItem item = new EditTextStockQueryNew.SearchItem();
        item.code = code;
        item.name = name;
        item.market = "SZ";
        ((EditTextStockQueryNew) page.getView().findViewById(R.id.credit_buy_sell_stock)).handleItemClick(item);
    }

    @Test
    public void aConfirmedCreditBuyIsPlaced() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        CreditBuyNormalFragment page = show();
        // The button label shows the page is in collateral buy mode before anything is entered.
        assertEquals("担保品买入", ((TextView) page.getView().findViewById(R.id.credit_buy_sell_button)).getText().toString());

        choose(page, "000001", "平安银行");
        ((TextView) page.getView().findViewById(R.id.credit_buy_sell_price)).setText("11.40");
        ((TextView) page.getView().findViewById(R.id.credit_buy_sell_count)).setText("200");
        // The click only opens a confirmation dialog; nothing is sent until its positive button is
        // pressed.
        page.getView().findViewById(R.id.credit_buy_sell_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation must name the chosen stock somewhere in its view tree, found by
        // hasText.
        assertTrue(hasText(confirm.getWindow().getDecorView(), "平安银行"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The order reaches the stub asynchronously, so the test waits for the success dialog
        // before it counts the stub's orders.
        waitForDialog("委托已提交");
        assertEquals(ordersBefore + 1, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
        // The new order sits at index ordersBefore, directly after the orders that existed before
        // the test. B in mmlb marks a buy, and wtsl carries the 200 typed in.
        JsonObject order = TradeSocketStub.shared().ordersOf(ACCOUNT).get(ordersBefore);
        assertEquals("000001", order.get("zqdm").getAsString());
        assertEquals("B", order.get("mmlb").getAsString());
        assertEquals("200", order.get("wtsl").getAsString());
        // A placed order empties the quantity field, ready for the next entry.
        assertEquals("", ((TextView) page.getView().findViewById(R.id.credit_buy_sell_count)).getText().toString());
    }

    @Test
    public void aPriceShowsHowManyCanBeBought() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        final CreditBuyNormalFragment page = show();
        choose(page, "000001", "平安银行");
        // Setting the price makes the page query the stub for the most it can buy; the hint stays
        // empty until the reply arrives, hence the wait on its length.
        page.setPrice("11.40");
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((TextView) page.getView().findViewById(R.id.credit_buy_sell_max_count)).length() > 0;
            }
        });
        assertEquals("最多可买2100股", ((TextView) page.getView().findViewById(R.id.credit_buy_sell_max_count)).getText().toString());
    }

    @Test
    public void onlyTheFirstQuoteFillsThePrice() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        CreditBuyNormalFragment page = show();
        choose(page, "000001", "平安银行");
        // Two quote ranges arrive in turn. The price field takes 11.40 from the first and keeps it
        // when the second one, at 12.00, arrives. The entrust type stays at limit order.
        page.onPriceRangeChanged("11.40", "11.39");
        page.onPriceRangeChanged("12.00", "11.99");
        assertEquals("11.40", ((TextView) page.getView().findViewById(R.id.credit_buy_sell_price)).getText().toString());
        assertEquals("限价委托", ((TextView) page.getView().findViewById(R.id.credit_buy_sell_entrust_type)).getText().toString());
    }

    /**
     * Polls until the latest dialog is non-null, showing and holds the text. A dialog that was
     * dismissed no longer counts, and neither does an earlier one that has since been replaced.
     */
    private static void waitForDialog(final String text) throws Exception {
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && hasText(shown.getWindow().getDecorView(), text);
            }
        });
    }

    /**
     * Depth-first search of a view tree for a TextView whose text contains the given string,
     * returning on the first match. A view that is neither a TextView nor a ViewGroup yields
     * false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
