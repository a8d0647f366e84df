/*
 * Drives the credit revoke panel through Robolectric. Each test logs in with TradeStandInLogin,
 * hosts a fragment in a bare FragmentActivity through show, and polls with TradeStandIn.waitFor
 * until the socket replies have reached the views. The revoke test first places its own
 * sell-to-repay order from the credit sell panel and reads back the entrust number the socket stub
 * gave it. It then looks for exactly that number in the revoke list, so other orders already held
 * for the account don't disturb it. ordersBefore is taken at the start of each test and handed to
 * keepOrders in the @After step, next to the logout through UserInfo's singleton.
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
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The credit quick revoke panel against the trade socket stand-in: it asks the user's credit
 * accounts (1219), lists the credit revocable entrusts (1221) and revokes one (1202); an account
 * without a credit account gets the no-revocable view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreditThunderRevokeFragmentTest {
    /**
     * Login account whose orders the socket stub is asked for, and whose order count both tests
     * record.
     */
    private static final String ACCOUNT = "540600012345";
    /**
     * Count of ACCOUNT's orders in the socket stub when the running test began; each test sets it
     * before anything is placed, and logOut reads it.
     */
    private int ordersBefore;

    /**
     * Runs after each test, pass or fail, so the next test starts logged out; the saved count goes
     * to keepOrders for ACCOUNT.
     */
    @After
    public void logOut() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        TradeSocketStub.shared().keepOrders(ACCOUNT, ordersBefore);
    }

    /**
     * Arguments are set first because a fragment only accepts them before it is added.
     */
    private static Fragment show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme goes on the activity before setup() runs onCreate, because the panels open
        // support AlertDialogs, which need an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        // commitNow adds the fragment synchronously, so its view exists as soon as show returns
        // and callers can look up views at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Linear search of the adapter for the row whose mWtbh equals number; it returns that index,
     * or -1 when no row has it. Each item is cast to DailyEntrustC, so the adapter must hold only
     * those. An empty adapter returns -1 without any cast.
     */
    private static int rowOf(ListView list, String number) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (number.equals(((DailyEntrustC) list.getAdapter().getItem(i)).mWtbh)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheCreditOrderAndRevokesIt() throws Exception {
        // Taken before the login and the order, so that index ordersBefore below is the order this
        // test places.
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        // a sell to repay placed on the credit quick panel
        Bundle sellArgs = new Bundle();
        sellArgs.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_CODE, "000001");
        sellArgs.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_NAME, "平安银行");
        sellArgs.putString(CreditThunderBuySellBaseFragment.KEY_STOCK_PRICE, "11.40");
        // The sell panel is filled only once its available amount line carries "最多可卖", which shows
        // that the sellable quantity has come back from the socket.
        final Fragment sell = show(new CreditThunderSellRepayFragment(), sellArgs);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((TextView) sell.getView().findViewById(R.id.available_amount)).getText().toString().contains("最多可卖");
            }
        });
        ((EditTextWithDel) sell.getView().findViewById(R.id.buy_sell_amount)).setText("100");
        // The entrust button only opens a confirmation dialog; the order is sent when that
        // dialog's positive button is clicked next.
        sell.getView().findViewById(R.id.button_entrust_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until exactly one more order than before is held: for example, 4 before means 5
        // now.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TradeSocketStub.shared().ordersOf(ACCOUNT).size() == ordersBefore + 1;
            }
        });
        // The new order is read at index ordersBefore, the first past the earlier count, and its
        // "wtbh" is the entrust number the revoke list must show.
        final String number = TradeSocketStub.shared().ordersOf(ACCOUNT).get(ordersBefore).get("wtbh").getAsString();

        Bundle args = new Bundle();
        // The revoke panel gets only a stock_market argument, with no stock code.
        args.putString("stock_market", "SZ");
        Fragment panel = show(new CreditThunderRevokeFragment(), args);
        final ListView list = (ListView) panel.getView().findViewById(R.id.trade_list_view);
        // Polls until the user's credit info has been queried and the list has a row with the new
        // entrust number.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return UserInfo.getInstance().getUser().ismHasQueryCreditInfo() && rowOf(list, number) >= 0;
            }
        });
        // After the credit query, the user's main credit account is set, and it differs from the
        // login account.
        assertEquals("540600112345", UserInfo.getInstance().getUser().getMainCreditAccount());
        int row = rowOf(list, number);
        assertEquals("000001", ((DailyEntrustC) list.getAdapter().getItem(row)).mZqdm);

        // getView with a null convertView builds a fresh row view from the adapter, so the row's
        // revoke button can be clicked without the ListView laying it out. The click opens a
        // confirmation whose positive button sends the revoke.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_revoke).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog must be showing and must contain "撤单已提交" in one of its views, which
        // hasText finds by walking the window's decor view; the null check covers the time before
        // any dialog exists.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && hasText(shown.getWindow().getDecorView(), "撤单已提交");
            }
        });
        // The socket stub records the revoke on the stored order itself, as a "revoked" member of
        // its JSON object.
        assertTrue(TradeSocketStub.shared().ordersOf(ACCOUNT).get(ordersBefore).has("revoked"));
    }

    @Test
    public void anAccountWithoutCreditShowsNoRevocable() throws Exception {
        // Counted for ACCOUNT even though this test logs into another account, so logOut still
        // gets ACCOUNT's current count.
        ordersBefore = TradeSocketStub.shared().ordersOf(ACCOUNT).size();
        TradeStandInLogin.logIn("540600067890", "246801");
        // Empty arguments mean no market is given to the panel.
        final Fragment panel = show(new CreditThunderRevokeFragment(), new Bundle());
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits for the credit query to finish and for the no-revocable view to become
                // VISIBLE.
                return UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                        && panel.getView().findViewById(R.id.no_revocable_entrust).getVisibility() == View.VISIBLE;
            }
        });
        // An account without credit ends up with an empty main credit account, not null.
        assertEquals("", UserInfo.getInstance().getUser().getMainCreditAccount());
        assertEquals(0, ((ListView) panel.getView().findViewById(R.id.trade_list_view)).getAdapter().getCount());
    }

    /**
     * Depth-first search of a view tree for any TextView, subclasses such as Button included,
     * whose text contains text. It returns at the first match, and false for a leaf that is not a
     * matching TextView.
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
