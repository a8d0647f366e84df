/*
 * Tests of the completion step of the opening flow. Each test stores a session cookie in
 * TradeTipStore, routes a plain link to start KaihuFrameActivity, switches to CompleteFragment,
 * and waits for the account query to fill the views. For the first uid the step shows a spaced
 * account number and a name. Its copy control puts the number on the clipboard, and its report
 * control opens KaihuReporterFragment with the number unspaced. For the second uid both fields
 * stay empty. The cookie is set through a static call, so the @After hook clears it for later
 * tests.
 */
package com.elveza.android.kaihu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.lib.modules.Modules;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.util.TradeTipStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompleteFragmentTest {

    @After
    public void signOut() {
        // Runs after each test, failing ones included, so the next test starts with no cookie.
        TradeTipStore.setCachedValue(null);
    }

    private static void waitFor(TextView view) throws InterruptedException {
        // Polls up to 200 rounds of 50 ms, idling the main looper each time. It stops at the first
        // text and returns silently on timeout, so the caller's assertion reports the failure.
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The opening screen as the kaihu module's route starts it, moved on to the completion step. */
    private static KaihuFrameActivity openCompleteStep(Application app) {
        Bundle plain = new Bundle();
        plain.putString("uri", "dfcft://kaihu?spreadType=ad7");
        assertTrue(Modules.route(app, ModuleNames.kaihuModule, plain));
        Intent started = null;
        // Drains the queue and keeps the last intent aimed at KaihuFrameActivity.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && KaihuFrameActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        KaihuFrameActivity frame = Robolectric.buildActivity(KaihuFrameActivity.class, started).setup().get();
        frame.showFragment(CompleteFragment.class);
        // Idling commits the fragment so the callers' tag lookup finds it; the data load it starts
        // is not awaited here.
        shadowOf(Looper.getMainLooper()).idle();
        return frame;
    }

    @Test
    public void theCompletedOpeningShowsTheHolderAndHisNewFundAccountWhichCopiesAndOpensTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the applicant signed in to the opening (the session cookie the opening's login hands out)
        TradeTipStore.setCachedValue("uid=KH20001; hash=5f1c9a0e");
        // Which account and name appear depends only on this cookie, as the second test shows with
        // another uid.
        KaihuFrameActivity frame = openCompleteStep(app);
        CompleteFragment page = (CompleteFragment) frame.getSupportFragmentManager().findFragmentByTag("CompleteFragment");
        TextView account = (TextView) page.getView().findViewById(R.id.text_money_account_num);
        waitFor(account);
        // The number is shown in groups of four separated by spaces, and trim drops any padding
        // around it.
        assertEquals("5408 3001 2345", account.getText().toString().trim());
        assertEquals("周明", ((TextView) page.getView().findViewById(R.id.text_account_user_name)).getText().toString());

        // The click is handled synchronously, so the clipboard's first item already holds the
        // spaced number.
        page.getView().findViewById(R.id.text_complete_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5408 3001 2345", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());

        // the report page of the account, without the spaces
        page.getView().findViewById(R.id.text_complete_get_reporter).performClick();
        // Idling commits the report fragment so that it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        KaihuReporterFragment report = (KaihuReporterFragment) frame.getSupportFragmentManager()
                .findFragmentByTag("KaihuReporterFragment");
        assertNotNull(report);
        // The report line joins its label to the number with its spaces removed: "5408 3001 2345"
        // becomes "540830012345".
        assertEquals("资金账号：540830012345",
                ((TextView) report.getView().findViewById(R.id.text_kaihu_reporter_fund_code)).getText().toString());
    }

    @Test
    public void anOpeningStillUnderReviewShowsNoAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TradeTipStore.setCachedValue("uid=KH20002; hash=a73d02b4");
        KaihuFrameActivity frame = openCompleteStep(app);
        CompleteFragment page = (CompleteFragment) frame.getSupportFragmentManager().findFragmentByTag("CompleteFragment");
        TextView account = (TextView) page.getView().findViewById(R.id.text_money_account_num);
        // Waits a fixed 40 rounds, about 2 s, instead of calling waitFor. The expected text is
        // empty, so waitFor would always spin its full 10 s.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both views are still empty after the wait, so no account is shown for this uid.
        assertEquals("", account.getText().toString());
        assertEquals("", ((TextView) page.getView().findViewById(R.id.text_account_user_name)).getText().toString());
    }
}
