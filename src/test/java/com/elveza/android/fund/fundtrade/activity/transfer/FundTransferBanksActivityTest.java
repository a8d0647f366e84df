/*
 * Opens the card pick with two cards and selected index 0. It checks the rows the list adapter
 * builds: each card's name, its available share grouped with commas, and a tick only on the
 * selected card. Then it taps the second row and expects the page to close with that row's index
 * as the "select" result.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.fundtrade.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The card pick of a transfer: the confirm page opens it (request 13667) when the fund going out
 * sits on more than one card, with the cards as "assets" and the selected index. The stand-in's
 * funds each sit on one card, so it is opened here with the extras the confirm page puts.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTransferBanksActivityTest {

    /**
     * Fills only the four BankInfo fields the pick page's rows and result depend on in this test.
     */
    private static BankInfo card(String name, String code, String no, String available) {
        BankInfo bank = new BankInfo();
        bank.setBankName(name);
        bank.setBankCode(code);
        bank.setBankCardNo(no);
        bank.setBankAvaVol(available);
        return bank;
    }

    @Test
    public void listsTheCardsTicksTheSelectedOneAndReturnsTheTappedOne() {
        ArrayList<BankInfo> cards = new ArrayList<BankInfo>();
        cards.add(card("建设银行 | 2222", "003", "6217000000002222", "600.00"));
        cards.add(card("招商银行 | 3333", "007", "6225000000003333", "1234.5"));
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundTransferBanksActivity.class.getName());
        intent.putExtra("assets", cards);
        // Index 0 marks the first card, so the tick must be VISIBLE on row 0 and GONE on row 1.
        intent.putExtra("mSelectedBankIndex", 0);
        ActivityController<FundTransferBanksActivity> controller = Robolectric.buildActivity(FundTransferBanksActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundTransferBanksActivity page = controller.setup().get();

        ListView list = (ListView) page.findViewById(R.id.fund_transfer_bank_list);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for each position, so the two
        // rows can be inspected side by side.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("建设银行 | 2222", ((TextView) first.findViewById(R.id.fund_transfer_bank_name)).getText().toString());
        // The raw "1234.5" is grouped and padded to two decimals, giving "1,234.50", then framed
        // by the available-share label and unit.
        assertEquals("可用份额 1,234.50 份", ((TextView) second.findViewById(R.id.fund_transfer_balance)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.fund_transfer_confirm_tick).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.fund_transfer_confirm_tick).getVisibility());

        // The click is on the row view the adapter returned, so it relies on the listener being
        // set on the row itself; the result carries its position, 1, under "select".
        second.performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("select", -1));
    }
}
