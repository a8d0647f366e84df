/*
 * Opens the card-number page with an empty OpenAccountBankInfo and sets three numbers into its
 * field. After each it checks the text as the page reformats it and whether "next" is enabled. It
 * then clicks "next" and reads the intent that was started. ActivityBackStack is a static stack,
 * reset after the test so a later test does not see pages left by this one.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundAddCardRelevanceBankCardActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The card-number page the bank chooser opens with the chosen bank: the typed number is grouped
 * by fours, "next" waits for 12 digits and hands bank and number on to the relevance page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAddBankcardInputNumberAcitivityTest {

    @After
    public void restore() {
        ActivityBackStack.resetStack();
    }

    @Test
    public void theNumberIsGroupedAndHandedOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // An empty bank bean is enough here, because only the number handling and hand-off are
        // checked.
        OpenAccountBankInfo bank = new OpenAccountBankInfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundAddBankcardInputNumberAcitivity.class)
                .putExtra("OpenAccountBankInfo", bank);
        ActivityController<FundAddBankcardInputNumberAcitivity> controller = Robolectric.buildActivity(FundAddBankcardInputNumberAcitivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundAddBankcardInputNumberAcitivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText number = (EditText) page.findViewById(R.id.edittext);
        Button next = (Button) page.findViewById(R.id.button);
        // Eleven digits are grouped 4-4-3, one short of twelve, so "next" must stay off.
        number.setText("62220202001");
        assertEquals("6222 0202 001", number.getText().toString());
        assertFalse(next.isEnabled());
        // A twelve-digit number pasted without spaces is grouped and enables "next".
        number.setText("622202020011");
        assertEquals("6222 0202 0011", number.getText().toString());
        assertTrue(next.isEnabled());
        // The letter is dropped, leaving 19 digits grouped 4-4-4-4-3. Digits past the twelfth keep
        // "next" on.
        number.setText("6222a020200112233445");
        assertEquals("6222 0202 0011 2233 445", number.getText().toString());
        assertTrue(next.isEnabled());

        // The number is passed on with its spaces, exactly as the field shows it.
        next.performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(FundAddCardRelevanceBankCardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("6222 0202 0011 2233 445", started.getStringExtra("BankCard"));
    }
}
