/*
 * Drives the account-opening flow from a routed URI to the depository bank step and checks what
 * that page does with a card number. It routes through Modules, picks the KaihuFrameActivity
 * intent out of the started activities, builds that activity with Robolectric and shows
 * ThirdPartyDepositoryFragment in it. Results that arrive later are awaited with waitUntil, which
 * keeps the main looper running so they reach the views. The test then checks the bank grid, the
 * bank name, tip and password field shown for a typed card, and when the next button turns on.
 */
package com.elveza.android.kaihu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.ui.GeneralTextView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.lib.modules.Modules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyDepositoryFragmentTest {

    /**
     * A check that waitUntil runs again after each pause.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about ten seconds, idling the main looper after
     * each sleep so posted callbacks run; it returns quietly on timeout, leaving the failure to
     * the assertion that follows.
     */
    private static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theDepositoryStepListsTheServersBanksAndFindsTheBankOfATypedCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle plain = new Bundle();
        plain.putString("uri", "dfcft://kaihu?spreadType=ad7");
        assertTrue(Modules.route(app, ModuleNames.kaihuModule, plain));
        Intent started = null;
        // Drains every started activity and keeps the last one whose component is
        // KaihuFrameActivity; intents for other screens are skipped.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && KaihuFrameActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        KaihuFrameActivity frame = Robolectric.buildActivity(KaihuFrameActivity.class, started).setup().get();
        // the opening flow moves on to the depository bank step
        frame.showFragment(ThirdPartyDepositoryFragment.class);
        // Runs the pending fragment transaction so the fragment can be found by its tag and
        // already has a view.
        shadowOf(Looper.getMainLooper()).idle();
        ThirdPartyDepositoryFragment page = (ThirdPartyDepositoryFragment) frame.getSupportFragmentManager()
                .findFragmentByTag("ThirdPartyDepositoryFragment");
        View root = page.getView();

        // the banks of the server (kaihu/banks.json) fill the grid
        final GridView grid = (GridView) root.findViewById(R.id.list_bank);
        waitUntil(new Condition() {
            public boolean met() {
                return grid.getAdapter() != null;
            }
        });
        assertEquals(4, grid.getAdapter().getCount());

        // a card number of 16 digits or more is looked up: 622202... is a card of 工商银行, which
        // asks for the card's password
        final GeneralTextView bankName = (GeneralTextView) root.findViewById(R.id.view_bank_name);
        MyEditTextView account = (MyEditTextView) root.findViewById(R.id.view_bank_account);
        MyEditTextView password = (MyEditTextView) root.findViewById(R.id.view_set_pwd);
        // Before any card is typed the password field is hidden.
        assertEquals(View.GONE, password.getVisibility());
        account.getmEditText().setText("6222021234567890123");
        waitUntil(new Condition() {
            public boolean met() {
                return bankName.getContentValue().length() > 0;
            }
        });
        assertEquals("工商银行", bankName.getContentValue());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals("工商银行需先开通网上银行", ((TextView) root.findViewById(R.id.text_bank_tip)).getText().toString());

        // next stays off until the 6-digit password is in
        Button next = (Button) root.findViewById(R.id.kaihu_next_button);
        assertFalse(next.isEnabled());
        // Five digits leave the button off; the sixth digit turns it on.
        password.getmEditText().setText("12345");
        assertFalse(next.isEnabled());
        password.getmEditText().setText("123456");
        assertTrue(next.isEnabled());
    }
}
