/*
 * Hosts the older credit pages one at a time in a bare FragmentActivity after a login at
 * TradeSocketStub, and checks what they show and send. The sell-to-repay page places a sell
 * through fill, which picks a stock, types price and amount, clicks and confirms in one go; with
 * an empty price it must end in a failure dialog and store no order. The margin sell page must
 * list two stock debts. The my-hold page must list two holdings and four asset figures and write
 * the total into UserInfo, while a login without a credit account gets the refusal text in the
 * empty view. Teardown logs out and passes each test's starting order count to keepOrders.
 */
package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
 * The older credit pages (卖券还款, 融券卖出, 我的持仓), which no file opens, hosted in a plain
 * activity: against the trade socket stand-in they place their sells (201), list the credit
 * account's stock debts (2113), and its holdings (1205) and assets (1204).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreditEntrustSellTest {
    /**
     * Every test but the last logs in with this account; keepOrders always works on it.
     */
    private static final String ACCOUNT = "540600012345";
    /**
     * Set at the start of every test, including the one that logs in with another account, because
     * teardown always reads it.
     */
    private int ordersBefore;

    /**
     * Logout comes first so no session outlives the test; keepOrders then receives the count taken
     * before any order of this test.
     */
    @After
    public void logOut() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
    }

    /**
     * Sets an AppCompat theme before setup, since the pages confirm with AppCompat AlertDialogs.
     * It then adds the given fragment with commitNow, so the fragment's view exists when it is
     * returned.
     */
    private static Fragment show(Fragment fragment) {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Performs a whole order on the main thread without waiting: it picks the stock as a tapped
     * search result (market always SZ), types price and amount, clicks and confirms. The caller
     * waits for the outcome dialog.
     */
    private static void fill(Fragment page, String code, String name, String price, String amount) {
        EditTextStockQueryNew.SearchItem item = new EditTextStockQueryNew.SearchItem();
        item.code = code;
        item.name = name;
        item.market = "SZ";
        ((EditTextStockQueryNew) page.getView().findViewById(R.id.credit_entrust_stock)).handleItemClick(item);
        ((TextView) page.getView().findViewById(R.id.credit_entrust_price)).setText(price);
        ((TextView) page.getView().findViewById(R.id.credit_entrust_amount)).setText(amount);
        // The confirmation must open synchronously on the click, since the next line takes the
        // latest dialog right away and casts it to AlertDialog.
        page.getView().findViewById(R.id.credit_entrust_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Succeeds only when the latest dialog is non-null, showing and contains the text anywhere in
     * its view tree.
     */
    private static void waitForDialog(final String text) throws Exception {
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && hasText(shown.getWindow().getDecorView(), text);
            }
        });
    }

    @Test
    public void sellToRepayPlacesTheOrder() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        Fragment page = show(new CreditSellRepayFragment());
        // The order button's label tells this page apart from margin sell, which reuses the same
        // layout ids.
        assertEquals("卖出", ((TextView) page.getView().findViewById(R.id.credit_entrust_button)).getText().toString());

        // The holdings list sits inside the bottom tabs and may be missing or have no adapter
        // until the holdings reply arrives, so it is looked up again on each poll.
        final View tabs = page.getView().findViewById(R.id.tab_bottom);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View list = tabs.findViewById(R.id.trade_list_view);
                return list != null && ((ListView) list).getAdapter() != null && ((ListView) list).getAdapter().getCount() == 2;
            }
        });
        ListView holdings = (ListView) tabs.findViewById(R.id.trade_list_view);
        // A holding row joins the stock name and code with one space. The tab strip around the
        // list must also show 我的持仓.
        assertTrue(hasText(holdings.getAdapter().getView(0, null, holdings), "招商银行 600036"));
        assertTrue(hasText(tabs, "我的持仓"));

        // Sells 100 shares of 000001 at 11.40.
        fill(page, "000001", "平安银行", "11.40", "100");
        waitForDialog("委托已提交");
        assertEquals(ordersBefore + 1, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
        JsonObject order = TradeSocketStub.shared().ordersOf(ACCOUNT).get(ordersBefore);
        assertEquals("000001", order.get("zqdm").getAsString());
        // S in mmlb marks a sell, as B marks a buy on the buy pages.
        assertEquals("S", order.get("mmlb").getAsString());
        assertEquals("100", order.get("wtsl").getAsString());
    }

    @Test
    public void aQuickSellWithoutPriceIsRefused() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        Fragment page = show(new CreditSellRepayFragment());

        // An empty price with a quantity must end in the failure dialog, and the stub's order
        // count must stay at ordersBefore.
        fill(page, "000001", "平安银行", "", "100");
        waitForDialog("委托失败");
        assertEquals(ordersBefore, TradeSocketStub.shared().ordersOf(ACCOUNT).size());
    }

    @Test
    public void marginSellListsTheStockDebts() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        final Fragment page = show(new CreditMarginSellFragment());
        assertEquals("融券卖出", ((TextView) page.getView().findViewById(R.id.credit_entrust_button)).getText().toString());
        // The instanceof check also covers a list view that is not there yet. The wait ends only
        // when both debts have arrived.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View list = page.getView().findViewById(R.id.trade_list_view);
                return list instanceof ListView && ((ListView) list).getAdapter() != null
                        && ((ListView) list).getAdapter().getCount() == 2;
            }
        });
        ListView list = (ListView) page.getView().findViewById(R.id.trade_list_view);
        // A debt row is name and code, then two spaces, then the shares owed; the rows keep the
        // stub's order.
        assertTrue(hasText(list.getAdapter().getView(0, null, list), "浦发银行 600000  800"));
        assertTrue(hasText(list.getAdapter().getView(1, null, list), "平安银行 000001  200"));
    }

    @Test
    public void myHoldListsTheCreditHoldingsAndAssets() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        CreditMyHoldFragment hold = new CreditMyHoldFragment();
        Bundle args = new Bundle();
        // Asks the page to draw a divider under its list header; nothing below checks the divider.
        args.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
        hold.setArguments(args);
        final Fragment page = show(hold);
        // Holdings and assets come from separate requests (1205 and 1204), so the wait needs both
        // the two rows and a non-empty total.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((ListView) page.getView().findViewById(R.id.trade_list_view)).getAdapter().getCount() == 2
                        && ((TextView) page.getView().findViewById(R.id.text_rzrq_all_asset)).length() > 0;
            }
        });
        ListView list = (ListView) page.getView().findViewById(R.id.trade_list_view);
        // A holding row shows name and code, then the quantity with a second count in brackets,
        // then two amounts. In the second row the last amount is negative at -810.00.
        assertTrue(hasText(list.getAdapter().getView(0, null, list), "招商银行 600036  2000(2000)  70240.00  5240.00"));
        assertTrue(hasText(list.getAdapter().getView(1, null, list), "万科A 000002  1500(1000)  13890.00  -810.00"));
        // The four figures agree with each other: 109130.00 − 39120.00 = 70010.00 net, and
        // 109130.00 / 39120.00 × 100 ≈ 278.96 guarantee rate.
        assertEquals("109130.00", text(page, R.id.text_rzrq_all_asset));
        assertEquals("39120.00", text(page, R.id.text_rzrq_all_debt));
        assertEquals("278.96", text(page, R.id.text_rzrq_guarantee_rate));
        assertEquals("70010.00", text(page, R.id.text_rzrq_true_asset));
        // Loading the assets also writes the total into the logged-in user held by UserInfo.
        assertEquals("109130.00", UserInfo.getInstance().getUser().getmAssets());
    }

    @Test
    public void myHoldOfAnAccountWithoutCreditTellsSo() throws Exception {
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        // This login has no credit account at the stub, so the page shows the refusal in its empty
        // view instead of a list.
        TradeStandInLogin.logIn("540600067890", "246801");
        final Fragment page = show(new CreditMyHoldFragment());
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return page.getView().findViewById(R.id.trade_list_empty).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("该账户未开通融资融券", text(page, R.id.trade_list_empty));
    }

    /**
     * Reads a TextView's text by id from the page's view; it fails with a cast error if the id is
     * not a TextView.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a TextView containing the text anywhere in the tree, stopping at the
     * first match.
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
