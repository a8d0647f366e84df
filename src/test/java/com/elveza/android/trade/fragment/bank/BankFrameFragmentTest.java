/*
 * Exercises the bank transfer frame in both directions: each test attaches BankFrameFragment to a
 * fresh activity, takes a tab page from the frame's child fragments and fills the shared transfer
 * form ids. A submit click shows the confirm step, its OK click sends the request, and text
 * appearing in the result view marks the reply. waitFor idles the main looper in a loop so that
 * posted UI work and replies from the trade socket stub get through. Setup logs in and teardown
 * logs out around each test, and the result view is cleared between attempts so an old message
 * cannot end the next wait.
 */
package com.elveza.android.trade.fragment.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bank transfer pages ("yzzz" of the trade frame) after a login at the trade socket stand-in:
 * the transfer tab shows the account's bank (405), a transfer goes through a confirm step that the
 * back key leaves, the stand-in refuses a wrong bank password and books a right one (401), and the
 * journal tab lists the transfers of the last seven days (2011), the new one with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankFrameFragmentTest {

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn("540600067890", "246801");
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    private interface Check {
        boolean done();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper and sleeping 50 ms each round; the check
     * runs once more after the loop and fails with "timed out" if it still does not hold.
     */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", check.done());
    }

    /** The tab page of that type, once the frame's pager has it. */
    private static <T> T page(BankFrameFragment frame, Class<T> type) {
        for (android.support.v4.app.Fragment f : frame.getChildFragmentManager().getFragments()) {
            // Compares exact classes, so a subclass page is not returned; null entries in the
            // fragment list are skipped.
            if (f != null && f.getClass() == type) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The list's rows without its refresh header and footer. */
    private static int rows(ListView list) {
        // The adapter's count includes header and footer views, so they are subtracted: a count of
        // 4 with one header and one footer gives 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Selects a tab as a swipe does. */
    private static void selectTab(BankFrameFragment frame, int position) {
        AbSlidingTabViewV2 tabs = (AbSlidingTabViewV2) frame.getView().findViewById(R.id.tabSwitchView);
        // Sets the pager's item directly, then idles so the pager can create and attach the page.
        tabs.getViewPager().setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void transfersIntoTheAccountAndListsTheJournal() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BankFrameFragment frame = new BankFrameFragment();
        // Arguments are left empty here; the second test sets tab_position to 1 instead.
        frame.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();
        // Idles so the pager adds its pages before page() searches the child fragments.
        shadowOf(Looper.getMainLooper()).idle();

        BankToStockFragment toStock = page(frame, BankToStockFragment.class);
        final View form = toStock.getView();
        final TextView bankName = (TextView) form.findViewById(R.id.bank_transfer_bank_name);
        waitFor(new Check() {
            public boolean done() {
                // The bank name is empty until the bank query has answered, so non-empty text
                // marks the reply.
                return bankName.getText().length() > 0;
            }
        });
        assertEquals("招商银行", bankName.getText().toString());
        // The card is expected to show only its last four digits behind asterisks.
        assertEquals("****7788", ((TextView) form.findViewById(R.id.bank_transfer_bank_card)).getText().toString());

        ((EditText) form.findViewById(R.id.bank_transfer_amount)).setText("1000");
        ((EditText) form.findViewById(R.id.bank_transfer_fund_password)).setText("246801");
        ((EditText) form.findViewById(R.id.bank_transfer_bank_password)).setText("000000");
        // With the amount and both passwords entered, submit moves the form to the confirm step,
        // which repeats the amount with two decimals: 1000 is shown as 1000.00.
        form.findViewById(R.id.bank_transfer_submit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.bank_transfer_confirm).getVisibility());
        assertEquals("从招商银行转入证券账户 1000.00 元",
                ((TextView) form.findViewById(R.id.bank_transfer_confirm_text)).getText().toString());
        // the back key leaves the confirm step first
        assertTrue(frame.onBackPressed());
        // onBackPressed returned true, so the frame consumed the key by going from the confirm
        // step back to the form.
        assertEquals(View.VISIBLE, form.findViewById(R.id.bank_transfer_form).getVisibility());

        final TextView result = (TextView) form.findViewById(R.id.bank_transfer_result);
        form.findViewById(R.id.bank_transfer_submit).performClick();
        // Submitting again reaches the confirm step, and OK sends the transfer with the bank
        // password entered above, which the stub refuses.
        form.findViewById(R.id.bank_transfer_confirm_ok).performClick();
        waitFor(new Check() {
            public boolean done() {
                return result.getText().length() > 0;
            }
        });
        assertEquals("银行密码错误", result.getText().toString());

        ((EditText) form.findViewById(R.id.bank_transfer_bank_password)).setText("654321");
        // Clears the earlier error so the next wait ends only on the new reply.
        result.setText("");
        form.findViewById(R.id.bank_transfer_submit).performClick();
        form.findViewById(R.id.bank_transfer_confirm_ok).performClick();
        waitFor(new Check() {
            public boolean done() {
                return result.getText().length() > 0;
            }
        });
        // With the second bank password the stub books the transfer and reports success.
        assertEquals("转账成功", result.getText().toString());

        // the journal of the last seven days: the stand-in's row of three days ago and the transfer
        selectTab(frame, 2);
        // Looked up only after selectTab, since the pager creates the third page on demand.
        final BankBalanceFragment balance = page(frame, BankBalanceFragment.class);
        final ListView list = (ListView) balance.getView().findViewById(R.id.bank_balance_list);
        waitFor(new Check() {
            public boolean done() {
                // The adapter may still be unset before the first load; the wait accepts two or
                // more rows and the exact count is asserted next.
                return list.getAdapter() != null && rows(list) >= 2;
            }
        });
        assertEquals(2, rows(list));
    }

    @Test
    public void anAmountAboveTheWithdrawableFundsIsRefused() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BankFrameFragment frame = new BankFrameFragment();
        Bundle args = new Bundle();
        // Opens the frame with tab_position 1; the test then fetches StockToBankFragment from the
        // frame's pages.
        args.putInt("tab_position", 1);
        frame.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        StockToBankFragment toBank = page(frame, StockToBankFragment.class);
        final View form = toBank.getView();
        final TextView bankName = (TextView) form.findViewById(R.id.bank_transfer_bank_name);
        waitFor(new Check() {
            public boolean done() {
                return bankName.getText().length() > 0;
            }
        });
        // withdrawable: 8000.00 of the stand-in's funds (and what the other test moved in)
        ((EditText) form.findViewById(R.id.bank_transfer_amount)).setText("50000.00");
        ((EditText) form.findViewById(R.id.bank_transfer_fund_password)).setText("246801");
        ((EditText) form.findViewById(R.id.bank_transfer_bank_password)).setText("654321");
        form.findViewById(R.id.bank_transfer_submit).performClick();
        // The confirm text names the direction out of the securities account and repeats the typed
        // amount with two decimals.
        assertEquals("从证券账户转出到招商银行 50000.00 元",
                ((TextView) form.findViewById(R.id.bank_transfer_confirm_text)).getText().toString());
        final TextView result = (TextView) form.findViewById(R.id.bank_transfer_result);
        form.findViewById(R.id.bank_transfer_confirm_ok).performClick();
        waitFor(new Check() {
            public boolean done() {
                return result.getText().length() > 0;
            }
        });
        // 50000.00 is above the withdrawable funds, so the stub replies with an error message
        // instead of booking the transfer.
        assertEquals("可取资金不足", result.getText().toString());
    }
}
