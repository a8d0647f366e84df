/*
 * Builds the pay-way page directly from intent extras and checks both lists and the result it
 * sets. The first test puts two cards, both with balance 0, and two cash-bag accounts, one at 0.00
 * and one at 250.00. It reads the rows back through each list's adapter, taps the second card, and
 * reads the result code and intent from the activity's shadow. The second test opens the page with
 * empty lists and checks that a hint naming an amount before the reserve is shown as given. @After
 * clears the login each test sets.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The pay-way choice of a plan purchase, with the extras the plan purchase page puts: the cards and
 * the cash-bag accounts with a balance (an empty one is left out); a tapped card goes back as the
 * choice (result 187, pay way bankcard).
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowSelectBankListActivityTest {

    /**
     * Taken when JUnit builds the instance for a test, before the test signs in, so logOut() can
     * put it back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Builds an entry with bank code, card number and balance as text; the same helper fills the
     * cash-bag list.
     */
    private static BankInfo card(String bankCode, String cardNo, String balance) {
        BankInfo card = new BankInfo();
        card.setBankCode(bankCode);
        card.setBankCardNo(cardNo);
        card.setBankAvaVol(balance);
        return card;
    }

    @Test
    public void listsTheCardsAndHandsTheTappedOneBack() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        ArrayList<BankInfo> cards = new ArrayList<BankInfo>();
        // Both cards have a zero balance and both are still listed, so the card list does not drop
        // empty balances.
        cards.add(card("007", "6225880112345678", "0"));
        cards.add(card("003", "6227001234561111", "0"));
        ArrayList<BankInfo> hqb = new ArrayList<BankInfo>();
        hqb.add(card("007", "6225880112345678", "0.00"));
        // Only this account has a balance; the 0.00 one is left out of the second list.
        hqb.add(card("003", "6227001234561111", "250.00"));
        Intent intent = new Intent(app, FundThrowSelectBankListActivity.class)
                .putExtra("key_bank_list", cards).putExtra("key_hqb_bank_list", hqb)
                .putExtra("key_hqb_pay_text", "活期宝支付").putExtra("THIRDANDZHVOLTITLE", "")
                .putExtra("popwindow_data", new ArrayList<Object>()).putExtra("item_select", 0)
                .putExtra("payWay", "bankcard");
        ActivityController<FundThrowSelectBankListActivity> controller = Robolectric.buildActivity(FundThrowSelectBankListActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowSelectBankListActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView cardList = (ListView) page.findViewById(R.id.fund_throw_select_banklist_mbankcards);
        ListView hqbList = (ListView) page.findViewById(R.id.fund_throw_select_cashpalmlist);
        assertEquals(2, cardList.getAdapter().getCount());
        // Asking the adapter for the view builds the row for position 1 without laying out the
        // list.
        View row = cardList.getAdapter().getView(1, null, cardList);
        // The row ends with the last four digits of 6227001234561111; the text before the bar is
        // empty for this card.
        assertEquals(" | 1111", ((TextView) row.findViewById(R.id.tv_item_list_fund_throw_bankcardno)).getText().toString());
        // Only the cash-bag account with a balance is offered.
        assertEquals(1, hqbList.getAdapter().getCount());
        View hqbRow = hqbList.getAdapter().getView(0, null, hqbList);
        assertTrue(((TextView) hqbRow.findViewById(R.id.tv_item_list_fund_throw_bankcardno)).getText().toString().endsWith("1111"));

        // Position 1 is passed as the tapped position and comes back in the result as item_select.
        cardList.performItemClick(row, 1, 0);
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(FundThrowSelectBankListActivity.RESULT_BANK_SELECTED, shadow.getResultCode());
        Intent chosen = shadow.getResultIntent();
        assertEquals("bankcard", chosen.getStringExtra("payWay"));
        assertEquals(1, chosen.getIntExtra("item_select", -1));
        assertEquals("6227001234561111", ((BankInfo) chosen.getSerializableExtra("key_bank_info")).getBankCardNo());
        // Defaults to true, so a result without the extra would fail the check.
        assertFalse(chosen.getBooleanExtra("isFromHQB", true));
    }

    /**
     * The hint names an amount, 100元, before the reserve, 0.01元; the page must open and show it
     * unchanged even with no cards or accounts.
     */
    @Test
    public void opensWhenTheHintNamesAnAmountBeforeTheReserve() {
        Context app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().setHasLogined(app, true);
        Intent intent = new Intent(app, FundThrowSelectBankListActivity.class)
                .putExtra("key_bank_list", new ArrayList<BankInfo>()).putExtra("key_hqb_bank_list", new ArrayList<BankInfo>())
                .putExtra("key_hqb_pay_text", "单笔最多可用100元，需保留0.01元").putExtra("THIRDANDZHVOLTITLE", "")
                .putExtra("popwindow_data", new ArrayList<Object>()).putExtra("item_select", 0)
                .putExtra("payWay", "bankcard");
        ActivityController<FundThrowSelectBankListActivity> controller = Robolectric.buildActivity(FundThrowSelectBankListActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowSelectBankListActivity page = controller.setup().get();
        assertEquals("单笔最多可用100元，需保留0.01元",
                ((TextView) page.findViewById(R.id.tv_cashpalm_pay_hint)).getText().toString());
    }
}
