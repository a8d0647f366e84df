/*
 * Runs TestCreditFragment in a bare FragmentActivity after logging ACCOUNT in at TradeSocketStub,
 * through the Page subclass, which records every answer passed to completed(). The stub's
 * heardCount(1219) is sampled before the page is added, so each test checks only the queries that
 * this page sent. The first test waits for the account answer, then clicks the first button and
 * waits for a second answer. The second test sets a main credit account on the user beforehand and
 * checks that nothing is sent and that no progress dialog is made.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.service.trade.bean.credit.CreditAccount;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.entrust.DailyEntrustResponse;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The credit trade test page against the trade socket stand-in: one button per credit message;
 * with no main credit account known it asks the credit accounts (1219) behind a progress dialog
 * that the answer closes (not when one is known); the today's-entrusts button (1206) gets the
 * credit account's orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TestCreditFragmentTest {
    private static final String ACCOUNT = "540600012345";

    @After
    public void logOut() {
        // Runs after each test, including the one that sets a credit list on the user.
        UserInfo.getInstance().loginOutAllFunc();
    }

    /** The page, keeping the answers it was handed. */
    public static class Page extends TestCreditFragment {
        /**
         * A copy-on-write list can be read safely by the test thread while answers are added,
         * whichever thread completed() runs on.
         */
        final List<TradeResponse> answers = new CopyOnWriteArrayList<TradeResponse>();

        @Override
        protected void completed(HttpResponseParser response) {
            // super runs first, so the page has handled the answer before the test can find it in
            // the list.
            super.completed(response);
            answers.add((TradeResponse) response);
        }
    }

    @Test
    public void asksTheCreditAccountsThenAButtonGetsTodaysCreditEntrusts() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        final TradeSocketStub stub = TradeSocketStub.shared();
        final int accountQueries = stub.heardCount(1219);
        final Page page = new Page();
        final List<TradeResponse> answers = page.answers;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        LinearLayout buttons = (LinearLayout) page.getView().findViewById(R.id.layout_test_credit_root);
        // One button per credit message; the first is the 1206 query that is clicked below.
        assertEquals(19, buttons.getChildCount());
        assertEquals("融资融券当日委托(当日可撤单)查询1206", ((Button) buttons.getChildAt(0)).getText().toString());
        // The progress dialog is already added when the page starts, before any answer arrives.
        assertTrue(page.mProgressDialog.isAdded());
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Passes only when the stub has counted exactly one more 1219 query and the page
                // has received an answer.
                return stub.heardCount(1219) == accountQueries + 1 && !answers.isEmpty();
            }
        });
        assertEquals(1219, answers.get(0).getMsgId());
        // Idled so that any posted dismissal of the dialog has run before isAdded() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.mProgressDialog.isAdded());

        buttons.getChildAt(0).performClick();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        assertEquals(1206, answers.get(1).getMsgId());
        DailyEntrustResponse entrusts = new DailyEntrustResponse(answers.get(1));
        assertTrue(entrusts.isSuccess());
        // Only the counts are compared: the rows must match the number of orders the stub keeps
        // for ACCOUNT, but their contents are not checked.
        assertEquals(stub.ordersOf(ACCOUNT).size(), entrusts.getDataList().size());
    }

    @Test
    public void aKnownMainCreditAccountIsNotAskedAgain() throws Exception {
        TradeStandInLogin.logIn(ACCOUNT, "135790");
        CreditAccount main = new CreditAccount();
        main.setFuncid("840600012345");
        main.setType("0");
        // The one-entry credit list is set on the user before the page is added, so the page sees
        // it when it starts.
        UserInfo.getInstance().getUser().setCreditList(Collections.singletonList(main));
        int accountQueries = TradeSocketStub.shared().heardCount(1219);
        Page page = new Page();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // With no answer to wait for, a fixed half second plus an idle gives any query that was
        // sent time to reach the stub before the counts are compared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Null rather than just hidden: with a credit account known, the page never creates the
        // dialog.
        assertNull(page.mProgressDialog);
        assertEquals(accountQueries, TradeSocketStub.shared().heardCount(1219));
        assertTrue(page.answers.isEmpty());
    }
}
