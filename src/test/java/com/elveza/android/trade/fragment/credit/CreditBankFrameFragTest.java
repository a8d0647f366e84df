/*
 * Opens the margin bank transfer page inside TradeFrameActivity by passing its class name in the
 * start intent, then reaches it through the frame's trade_container. After checking the pager's
 * page count, the test waits for the transfer tab to show the account's bank. It then fills the
 * form, submits to reach the confirm step and presses back twice: once to return to the form, and
 * once to see the page decline the key. Teardown takes the activity it built down before logging
 * out.
 */
package com.elveza.android.trade.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The margin account's bank transfers (信用银证转账; no file of the app opens it: opened
 * here in the trade frame by its fragment class name) after a login at the trade socket stand-in:
 * its three tabs, the bank of the account (405) on the transfer tab, and the back key that leaves
 * a transfer's confirm step before it leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditBankFrameFragTest {
    /**
     * Kept as a field so teardown can pause, stop and destroy the activity; it stays null if the
     * test fails before building it.
     */
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    /**
     * The same exact-class lookup as in the bank frame test, but over the children of any parent
     * fragment.
     */
    private static <T> T page(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f != null && f.getClass() == type) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void showsTheBankAndLeavesTheConfirmStepOnBack() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        // TradeFrameActivity creates its content fragment from this class name.
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, CreditBankFrameFrag.class.getName());
        // setup() runs create through resume, so the content fragment is already in
        // trade_container when it is read.
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment fragment = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(fragment instanceof CreditBankFrameFrag);
        CreditBankFrameFrag credit = (CreditBankFrameFrag) fragment;
        // Idles so the tab pager creates its pages before page() looks for them.
        shadowOf(Looper.getMainLooper()).idle();

        AbSlidingTabViewV2 tabs = (AbSlidingTabViewV2) credit.getView().findViewById(R.id.tabSwitchView);
        // Counts the pages in the pager's adapter, not the tab views.
        assertEquals(3, tabs.getViewPager().getAdapter().getCount());

        View form = page(credit, CreditBankToStockFrag.class).getView();
        TextView bankName = (TextView) form.findViewById(R.id.bank_transfer_bank_name);
        // The same 15-second polling as waitFor in the bank frame test, written inline: idle,
        // sleep 50 ms and check the bank name again.
        long end = System.currentTimeMillis() + 15000;
        while (bankName.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs whether or not the wait timed out, so a bank name that never arrived fails here.
        assertEquals("工商银行", bankName.getText().toString());
        assertEquals("****3445", ((TextView) form.findViewById(R.id.bank_transfer_bank_card)).getText().toString());

        ((EditText) form.findViewById(R.id.bank_transfer_amount)).setText("500");
        ((EditText) form.findViewById(R.id.bank_transfer_fund_password)).setText("135790");
        ((EditText) form.findViewById(R.id.bank_transfer_bank_password)).setText("123456");
        // With the amount and both passwords entered, submit moves the form to its confirm step.
        form.findViewById(R.id.bank_transfer_submit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.bank_transfer_confirm).getVisibility());
        // the back key leaves the confirm step first, then is the host's
        assertTrue(credit.onBackPressed());
        // The first back press returned true and brought the form back into view.
        assertEquals(View.VISIBLE, form.findViewById(R.id.bank_transfer_form).getVisibility());
        // false means the page did not consume the second back press and leaves it to the host
        // activity.
        assertFalse(credit.onBackPressed());
    }
}
