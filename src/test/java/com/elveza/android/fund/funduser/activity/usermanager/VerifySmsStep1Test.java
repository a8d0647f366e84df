/*
 * Robolectric test of the first account-opening step, opened with a plain intent. It types a
 * ten-digit and then an eleven-digit mobile and checks the 3-4-4 grouping and when "next" turns
 * on. It then taps the bank-list link and checks that the started intent asks for the
 * account-opening bank list. @After clears ActivityBackStack, which these pages share
 * process-wide.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardListActivity;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The first account-opening step, as the link router opens it when the web opening is off: the
 * mobile is grouped 3-4-4, "next" is enabled at 11 digits, and the bank-list link opens the
 * supported banks for account opening.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifySmsStep1Test {

    /**
     * Back-stack records outlive the activity, so they are cleared after the test.
     */
    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    @Test
    public void theMobileIsGroupedAndTheBankListOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // No extras are given; the page's defaults are enough for this check.
        ActivityController<VerifySmsStep1> controller = Robolectric.buildActivity(VerifySmsStep1.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifySmsStep1.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        VerifySmsStep1 page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText phone = (EditText) page.findViewById(R.id.et_num);
        Button next = (Button) page.findViewById(R.id.btn_nextstep);
        // Ten digits group as "138 1234 567" and keep "next" off.
        phone.setText("1381234567");
        assertEquals("138 1234 567", phone.getText().toString());
        assertFalse(next.isEnabled());
        // The eleventh digit completes the last group and turns "next" on.
        phone.setText("13812345678");
        assertEquals("138 1234 5678", phone.getText().toString());
        assertTrue(next.isEnabled());

        page.findViewById(R.id.textview_banklist).performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(FundBankCardListActivity.class.getName(), list.getComponent().getClassName());
        // KEY_FROM set to VALUE_OPEN_ACCOUNT tells the list it serves account opening rather than
        // another flow.
        assertEquals(CashCache.VALUE_OPEN_ACCOUNT, list.getStringExtra(CashCache.KEY_FROM));
    }
}
